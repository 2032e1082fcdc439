package app.pageloader

/** One PDF for the whole issue: page ids count from 1, pages in the file from 0. */
class SinglePageLoader : PageCache() {
    override fun pageInFile(pageIndex: Int) = pageIndex - 1
}
