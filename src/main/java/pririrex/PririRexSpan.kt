/*
 * Replaces a text range with the same text drawn normally, plus a red dashed underline beneath it.
 * getSize reports only the range's measured width and leaves the font metrics alone, so line
 * height is unchanged. draw paints the text first, then strokes the underline with the lazily
 * built dash paint rather than the host paint.
 */
package pririrex

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.text.style.ReplacementSpan
import android.util.TypedValue

class PririRexSpan(
    internal val context: Context,

    internal val text: String
) : ReplacementSpan() {
    internal val color = android.R.color.holo_red_light
    internal val strokeWidth =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, context.resources.displayMetrics)
    /**
     * Dashes are twice the stroke width: at density 2, strokeWidth is 4px and dashes and gaps are
     * 8px.
     */
    internal val dashLength = strokeWidth * 2
    internal val underlineOffset =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics)

    private var textWidth: Float = 0f

    private val paint by lazy(DashPaintFactory(this))

    /** @inheritDoc */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return paint.measureText(text, start, end).toInt()
    }

    /** @inheritDoc */
    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        canvas.drawText(text ?: "", start, end, x, y.toFloat(), paint)
        // The underline length comes from the constructor string measured with the host paint, not
        // from the start..end range.
        textWidth = paint.measureText(this.text)
        val path = Path()
        path.moveTo(x, y + underlineOffset)
        path.lineTo(textWidth + x, y + underlineOffset)
        canvas.drawPath(path, this.paint)
    }
}
