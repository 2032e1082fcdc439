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
            // Both callbacks do nothing while p is true.
            if (!p) {
                o = result

                // secondPage is sized to the loaded bitmap.
                secondPage?.width = result.width
                secondPage?.height = result.height

                if (PdfZoomView.g(this) != null) {
                    PdfZoomView.k(this)
                }
            }
        }
    }

    override fun onFailure(readerError: ReaderError) {
        with(tutorialActivity as PdfZoomView) {
            if (!p) {
                // The counter is read before it is decremented. With r = 2, two retries run 1000
                // ms apart on the main looper, and the third failure is passed to s.
                if (r-- > 0) {
                    Log.i("PdfZoomView", "Try again...")
                    Handler(Looper.getMainLooper()).postDelayed(TaskRunnable(this, 8), 1000)
                } else {
                    s?.onFailure(readerError)
                }
            }
        }
    }
}
