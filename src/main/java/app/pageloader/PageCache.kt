package app.pageloader

import com.evdarix.onereader.data.error.ReaderError
import java.io.File
import reader.page.ListenerBlock

/**
 * Where each page's PDF stands (loading, cached file, failure) and who waits for it. The kinds
 * differ in which page of which file a page is.
 */
abstract class PageCache {
    protected val files = HashMap<Int, String>()
    private val failures = HashMap<Int, ReaderError>()
    private val loading = HashSet<Int>()
    private val listeners = HashMap<Int, MutableList<ListenerBlock>>()

    /** The page of the PDF file that holds page [pageIndex] (from 0). */
    abstract fun pageInFile(pageIndex: Int): Int

    @Synchronized
    fun addListener(pageIndex: Int, listener: ListenerBlock) {
        listeners.getOrPut(pageIndex) { ArrayList() }.add(listener)
    }

    @Synchronized fun isLoaded(pageIndex: Int) = files.containsKey(pageIndex)
    @Synchronized fun hasFailure(pageIndex: Int) = failures.containsKey(pageIndex)
    @Synchronized open fun shouldLoad(pageIndex: Int) = pageIndex !in files && pageIndex !in failures && pageIndex !in loading
    @Synchronized fun markLoading(pageIndex: Int) { loading.add(pageIndex) }
    fun isCached(path: String) = File(path).exists()

    @Synchronized
    open fun setFile(pageIndex: Int, path: String) {
        loading.remove(pageIndex)
        files[pageIndex] = path
    }

    @Synchronized
    fun setFailure(pageIndex: Int, error: ReaderError) {
        loading.remove(pageIndex)
        failures[pageIndex] = error
    }

    /** Tells the page's waiters that its file is there, and forgets them. */
    fun notifySuccess(pageIndex: Int) {
        val (file, waiting) = synchronized(this) { files[pageIndex] to listeners.remove(pageIndex).orEmpty() }
        if (file != null) waiting.forEach { it.onSuccess(file, pageInFile(pageIndex)) }
    }

    fun notifyFailure(pageIndex: Int) {
        val (error, waiting) = synchronized(this) { failures.remove(pageIndex) to listeners.remove(pageIndex).orEmpty() }
        if (error != null) waiting.forEach { it.onFailure(error) }
    }

    @Synchronized
    fun clear() {
        files.clear(); failures.clear(); loading.clear(); listeners.clear()
    }
}
