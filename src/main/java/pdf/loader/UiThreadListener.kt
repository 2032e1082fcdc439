/*
 * Wraps a BaseListener so success and failure callbacks are both posted to the UI thread via
 * runOnUiThread.
 */
package pdf.loader

import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.utils.runOnUiThread

class UiThreadListener<T>(var listener: BaseListener<T>?) : BaseListener<T> {

    override fun onFailure(readerError: ReaderError) {
        runOnUiThread {
            // listener is read when the block runs, so setting it to null first drops the
            // callback.
            listener?.onFailure(readerError)
        }
    }

    override fun onSuccessListener(readerResponseOk: T) {
        runOnUiThread {
            listener?.onSuccessListener(readerResponseOk)
        }
    }

}
