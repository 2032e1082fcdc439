package app.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/** An icon in a line of text, centred on the text of [textSize] px. */
class CenteredImageSpan(drawable: Drawable, private val textSize: Int) : ImageSpan(drawable) {
    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val icon = drawable
        canvas.save()
        val metrics = paint.fontMetricsInt
        val shift = y + (metrics.ascent + metrics.descent) / 2 - icon.bounds.height() / 2
        canvas.translate(x, shift.toFloat())
        icon.draw(canvas)
        canvas.restore()
    }
}
