package renderers

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.feature.zoom.view.ZoomView

/** Marks a page's boxes (fractions of the page), as strong as [blinkAlpha] (0..100). */
class BoxRenderer(val boxes: List<Box>) : ZoomView.Renderer {
    var blinkAlpha = 0
    private val paint = Paint().apply { color = Color.rgb(255, 193, 7) }

    override fun draw(canvas: Canvas, view: ZoomView, zoomMatrix: Matrix) {
        val d = view.drawable ?: return
        if (blinkAlpha <= 0) return
        paint.alpha = blinkAlpha * 255 / 200
        boxes.forEach { box ->
            val rect = RectF(box.x * d.intrinsicWidth, box.y * d.intrinsicHeight, (box.x + box.width) * d.intrinsicWidth, (box.y + box.height) * d.intrinsicHeight)
            zoomMatrix.mapRect(rect)
            canvas.drawRect(rect, paint)
        }
    }
}
