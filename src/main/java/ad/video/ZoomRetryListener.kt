package ad.video

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.feature.zoom.PdfZoomView
import com.evdarix.onereader.repository.BaseListener
import app.dispatch.TaskRunnable

class ZoomRetryListener(val tutorialActivity: Any) : BaseListener<Bitmap> {

    override fun onSuccessListener(result: Bitmap) {
        with(tutorialActivity as PdfZoomView) {
            // Both callbacks do nothing while destroyed is true.
            if (!destroyed) {
                mSecondLdBitmap = result

                // secondPage is sized to the loaded bitmap.
                secondPage?.width = result.width.toFloat()
                secondPage?.height = result.height.toFloat()

                if (mFirstLdBitmap != null) {
                    refreshSpread()
                }
            }
        }
    }

    override fun onFailure(readerError: ReaderError) {
        with(tutorialActivity as PdfZoomView) {
            if (!destroyed) {
                // The counter is read before it is decremented. With retriesLeft = 2, two retries run 1000
                // ms apart on the main looper, and the third failure is passed to listener.
                if (retriesLeft-- > 0) {
                    Log.i("PdfZoomView", "Try again...")
                    Handler(Looper.getMainLooper()).postDelayed(TaskRunnable(this, 8), 1000)
                } else {
                    listener?.onFailure(readerError)
                }
            }
        }
    }
}
