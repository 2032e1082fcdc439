package io.didomi.sdk

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan

/**
 * An one character string span for writing drawables interleaved
 *
 * @property drawable An image resource to draw
 * @property verticalAlignment A rule to apply to the image when the image has different height than the text
 */
internal class DrawableSpan(private val drawable: Drawable, private val verticalAlignment: Int) :
    ReplacementSpan() {
    companion object {
        /**
         * Align drawable's bottom to the bottom of the row
         */
        const val ALIGN_BOTTOM: Int = 0
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val saved = canvas.save()
        try {
            val targetBaseline: Int =
                if (verticalAlignment == ALIGN_BOTTOM) {
                    bottom
                } else {
                    y
                }
            // Puts the drawable's bottom on the row bottom for ALIGN_BOTTOM, else on the baseline
            // y; e.g. bottom 100 and bounds bottom 40 shift it by 60.
            val translateY = (targetBaseline - drawable.bounds.bottom).toFloat()
            canvas.translate(x, translateY)
            drawable.draw(canvas)
        } finally {
            // Runs in finally so the translation is undone even if drawing throws.
            canvas.restoreToCount(saved)
        }
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val rect = drawable.bounds
        // The drawable's full height is reported as ascent above the baseline with no descent, so
        // the line grows to fit it.
        if (fm != null) {
            val baselineUp = -rect.bottom
            fm.ascent = baselineUp
            fm.descent = 0

            fm.top = baselineUp
            fm.bottom = 0
        }
        // Width is the drawable's right edge, so a left inset adds space before the image.
        return rect.right
    }
}
