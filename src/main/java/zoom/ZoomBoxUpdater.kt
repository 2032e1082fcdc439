/*
 * Cancels whatever zoomView.t holds, then stores in it what the renderer's b returns for a range
 * from e down to 0, with a duration scaled to that distance.
 */
package zoom

import com.evdarix.onereader.feature.zoom.PdfZoomView
import com.evdarix.onereader.feature.zoom.renderer.BoxZoomRenderer
import kotlin.math.abs

class ZoomBoxUpdater(private val zoomView: PdfZoomView) : (BoxZoomRenderer, (Any?) -> Unit) -> Unit {

    override fun invoke(boxZoomRenderer: BoxZoomRenderer, onUpdate: (Any?) -> Unit) {

        zoomView.t?.cancel()

        val start = boxZoomRenderer.e
        val end = 0

        var variableDuration = 500L

        val difference = abs(start - end)
        val coefficient = difference.toFloat() / 100f
        // The duration is 500 ms per 100 units of distance, so e = 250 gives 1250 ms and e = 0
        // gives 0.
        variableDuration = (variableDuration * coefficient).toLong()

        zoomView.t =
            boxZoomRenderer.b(intArrayOf(start, end), variableDuration, false, onUpdate)
    }
}
