/*
 * Receives the result of saving a page PDF to disk, records the path or the error in the owner's
 * PageCache for that page index, then notifies its waiting listeners.
 */
package pdf.loader

import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.repository.BaseListener

import java.io.File

class PageCacheListener(private val owner: ReaderResourceLoader, private val pageIndex: Int) :
    BaseListener<File> {
    override fun onFailure(readerError: ReaderError) {
        owner.pageCache.setFailure(pageIndex, readerError)
        owner.pageCache.notifyFailure(pageIndex)
    }

    override fun onSuccessListener(result: File) {
        val file = result
        owner.pageCache.setFile(pageIndex, file.absolutePath)
        owner.pageCache.notifySuccess(pageIndex)
    }
}
