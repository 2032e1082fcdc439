package app.ui.util

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Indicator dots at the bottom, sliding indicator along them */
class PageIndicatorDecoration : RecyclerView.ItemDecoration() {
    /** Height taken up by the indicator.*/
    private val bottomSpace = (16 * density).toInt()

    private val dotSize = 8 * density
    /**
     * At density 2, dots are 16px wide with 14px gaps: three items span 3*16 + 2*14 = 76px.
     */
    private val dotGap = 7 * density

    /** Color of the "current page" indicator. */
    var activeColor = 0xDE000000.toInt()

    /** Color of the indicator that can be scrolled to. */
    var inactiveColor = 0x33000000

    /**
     * Extra pixels that lift the dots above the reserved bottom space.
     */
    var bottomOffset = 0f

    private val interpolator = AccelerateDecelerateInterpolator()
    private val paint = Paint()

    init {
        paint.apply {
            strokeWidth = dotSize
            style = Paint.Style.FILL
            isAntiAlias = true
        }
    }

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // everything else is drawn in onDrawOver(), but the spacing needs to be
        // set on each view so it can be picked up by layoutManager.getDecoratedBounds()
        outRect.bottom = bottomSpace
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        // Throws if no adapter is attached.
        val itemCount = parent.adapter!!.itemCount
        // coerceAtLeast keeps an empty adapter at zero width instead of subtracting a gap.
        val dotsWidth = itemCount * dotSize + (itemCount - 1).coerceAtLeast(0) * dotGap
        // Vertically centers the dots in the reserved bottom strip, raised by bottomOffset.
        var bottom = parent.height - bottomOffset - bottomSpace/2f
        var xpos = (parent.width - dotsWidth) / 2f

        // Draw all the positions of the pager
        paint.color = inactiveColor
        for (i in 0 until itemCount) {
            c.drawCircle(xpos, bottom, dotSize / 2f, paint)
            xpos += dotSize + dotGap
        }

        // find the active page
        val lm = parent.layoutManager as LinearLayoutManager
        // The first visible item counts as the active page.
        val activePosition = lm.findFirstVisibleItemPosition()
        if (activePosition == RecyclerView.NO_POSITION) {
            return
        }

        // find offset of active page (if the user is scrolling)
        val activeChild = lm.findViewByPosition(activePosition)!!
        val left = activeChild.left
        val width = activeChild.width

        // on swipe the active item will be positioned from [-width, 0]
        // interpolate offset for smooth animation
        val progress = interpolator.getInterpolation(left * -1 / width.toFloat())

        // Uses the same start x as the inactive row so the highlight lines up with its dots.
        drawHighlights(c, (parent.width - dotsWidth) / 2f, bottom, activePosition, progress)
    }

    private fun drawHighlights(
        c: Canvas, startX: Float, neutralY: Float, pos: Int, progress: Float
    ) {
        // Draw the selected page with the indicator moving
        //         ●━━━━━━●━━━━━━●━━━━━━●━━━━━━●
        //         ^
        //         currentPos
        //                  ^     ^
        //                currP  nextPos
        //
        // linear interpolation between the current dot and next one
        // currentPos + ((nextPos - currentPos) * progress)
        //
        // progress is from [0, 1]

        paint.color = activeColor
        val step = dotGap + dotSize
        val startPos = step * pos + startX // where to draw the "at rest" positions
        // With density 2 this is (8 + 16)/2 = 12px, larger than the 8px inactive radius, so the
        // highlight covers its dot.
        val radius = (density * 4 + dotSize) / 2f
        if (progress == 0f) {
            c.drawCircle(startPos, neutralY, radius, paint)
        } else {
            // Equals startPos + step * progress: moves from the current dot toward the next.
            c.drawCircle(
                dotGap * progress + dotSize * progress + startPos,
                neutralY,
                radius,
                paint
            )
        }
    }

    companion object {
        private val density = Resources.getSystem().displayMetrics.density
    }
}
