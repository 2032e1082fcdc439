/*
 * Handles a page bitmap load for a PdfZoomView, and both callbacks return at once while p is true.
 * On failure, it calls PageLoader.prepare and posts a delayed task on the main looper for as long
 * as r lasts, then passes the error to s. A success with a second page stores the bitmap in n and
 * sizes the first page to it; otherwise the bitmap becomes the view's drawable and s is told of
 * the success.
 */
package zoom

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.feature.zoom.PdfZoomView
import com.evdarix.onereader.repository.BaseListener
import loader.PageLoader

class ZoomLoadListener(private val zoomView: PdfZoomView) : BaseListener<Bitmap> {

    override fun onFailure(readerError: ReaderError) {
        if (zoomView.p) return

        // This check runs before the decrement below, so it sees r as it was before this failure.
        if (zoomView.r == zoomView.q) {
            zoomView.h()
            zoomView.postInvalidate()
        }

        // The post-decrement tests the old value: r = 1 passes and leaves 0, and the next failure
        // sees 0, leaves -1 and reaches s.
        if (zoomView.r-- > 0) {
            Log.i("PdfZoomView", "Try again...")
            PageLoader.prepare(zoomView.context)
            Handler(Looper.getMainLooper())
                .postDelayed(A2.u_2(zoomView, 4), 1000L)
        } else {
            zoomView.s?.onFailure(readerError)
        }
    }

    override fun onSuccessListener(result: Bitmap) {
        if (zoomView.p) return

        if (zoomView.getSecondPage() != null) {
            zoomView.n = result
            zoomView.getFirstPage()?.setWidth(result.width)
            zoomView.getFirstPage()?.setHeight(result.height)
            if (PdfZoomView.j(zoomView) != null) {
                PdfZoomView.k(zoomView)
            }
        } else {
            zoomView.setImageDrawable(BitmapDrawable(zoomView.resources, result))
            zoomView.s?.onSuccessListener(Unit)
            zoomView.h()
            zoomView.postInvalidate()
        }
    }
}
