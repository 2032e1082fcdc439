package app.pageloader

/** One PDF per page: each page is the first of its own file. */
class QueuedPageLoader : PageCache() {
    override fun pageInFile(pageIndex: Int) = 0
}
