package app.pageloader

/**
 * Several PDFs of several pages. The loader is handed the page's file only, not its place in it,
 * so each page is drawn from the first page of its file.
 */
class MultiPageLoader : PageCache() {
    override fun pageInFile(pageIndex: Int) = 0
}
