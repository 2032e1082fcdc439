/*
 * Builds the dashed stroke Paint for PririRexSpan's underline, with its color resolved from the
 * span's color resource through the context theme; being a () -> Paint, it can serve as a lazy
 * initializer.
 */
package pririrex

import android.graphics.DashPathEffect
import android.graphics.Paint

class DashPaintFactory(
    private val span: PririRexSpan
) : () -> Paint {
    override fun invoke(): Paint {
        val p = Paint()

        val resources = span.context.resources
        val theme = span.context.theme

        p.color = resources.getColor(span.color, theme)
        p.style = Paint.Style.STROKE
        // Dashes and gaps are equal: with dashLength 8px, 8px dashes alternate with 8px gaps from
        // phase 0.
        p.pathEffect = DashPathEffect(floatArrayOf(span.dashLength, span.dashLength), 0f)
        p.strokeWidth = span.strokeWidth
        p.strokeCap = Paint.Cap.ROUND

        return p
    }
}
