package renderers

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PorterDuff
import com.evdarix.onereader.feature.zoom.view.ZoomView

/** Fills what the page leaves uncovered with [color]. */
class BackgroundRenderer(private val color: Int) : ZoomView.Renderer {
    override fun draw(canvas: Canvas, view: ZoomView, zoomMatrix: Matrix) {
        canvas.drawColor(color, PorterDuff.Mode.DST_OVER)
    }
}
