package app.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/** An icon of [size] pixels set in a line of text, centred on the text's height. */
class CenteredImageSpan(drawable: Drawable, private val size: Int) : ImageSpan(drawable) {
    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val metrics = paint.fontMetricsInt
        val shift = y + (metrics.descent + metrics.ascent) / 2 - size / 2
        canvas.save()
        canvas.translate(x, shift.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
