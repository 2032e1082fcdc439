/*
 * A LinearLayoutManager whose smooth scroll to a position places the target item at the center of
 * the list, not just inside the visible area. smoothScrollToPosition hands the position to a
 * CenterSmoothScroller. That scroller moves the item's midpoint onto the box midpoint, holds each
 * scroll and deceleration time between 120 and 650 ms, and sets its speed per pixel from screen
 * density.
 */
package io.didomi.sdk.view.ctv

import android.content.Context
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

internal class CenterLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {
    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int
    ) {
        val linearSmoothScroller = CenterSmoothScroller(recyclerView.context)
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    class CenterSmoothScroller(context: Context) :
        LinearSmoothScroller(context) {
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Distance from the view midpoint to the box midpoint, ignoring snapPreference; e.g.
            // box 0..1000 and view 100..300 give 500 - 200 = 300.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }

        override fun calculateTimeForScrolling(dx: Int): Int {
            return super.calculateTimeForScrolling(dx)
                .coerceIn(MILLISECONDS_PER_INCH_FAST.toInt(), MILLISECONDS_PER_INCH_SLOW.toInt())
        }

        override fun calculateTimeForDeceleration(dx: Int): Int {
            return super.calculateTimeForDeceleration(dx)
                .coerceIn(MILLISECONDS_PER_INCH_FAST.toInt(), MILLISECONDS_PER_INCH_SLOW.toInt())
        }

        /**
         * 120 ms per inch divided by dpi, e.g. 0.375 ms per pixel at 320 dpi.
         */
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            return MILLISECONDS_PER_INCH_FAST / displayMetrics.densityDpi
        }

        companion object {
            private const val MILLISECONDS_PER_INCH_FAST = 120f
            private const val MILLISECONDS_PER_INCH_SLOW = 650f
        }
    }
}
