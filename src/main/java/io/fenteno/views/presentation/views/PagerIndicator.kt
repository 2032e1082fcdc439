/*
 * Draws a centred row of dots for a carousel and keeps the selected dot in step with a
 * RecyclerView. setRecyclerView attaches a scroll listener, setSnapHelper gives that listener a
 * way to find the settled tile, and pageOf turns the tile's adapter position into a page;
 * assigning currentItem redraws. With zero or one page nothing is drawn, so setPageCount must be
 * called before any dots show.
 */
package io.fenteno.views.presentation.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import io.fenteno.views.px

/**
 * The dots under a carousel: one per page, the current one in the selected colour. It follows the
 * list: when a scroll settles, the snapped tile becomes the current page. In an infinite list the
 * first and last positions hold copies, so position p is page p - 1, wrapping at both ends.
 */
class PagerIndicator(context: Context) : View(context) {

    private var recyclerView: RecyclerView? = null
    private var snapHelper: SnapHelper? = null
    private var infinite = false
    private var pageCount = 0
    private var selectedColor = Color.WHITE
    private var unselectedColor = Color.LTGRAY
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dotSize = 8.px()
    private val dotSpacing = 8.px()

    /**
     * Not range-checked: a value outside 0 until pageCount leaves every dot unselected.
     */
    var currentItem: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Only a settled scroll updates the page, so the dots don't change mid-fling; without
            // a snap helper or layout manager nothing changes.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return
            val layoutManager = recyclerView.layoutManager ?: return
            val snapView = snapHelper?.findSnapView(layoutManager) ?: return
            currentItem = pageOf(layoutManager.getPosition(snapView))
        }
    }

    fun setRecyclerView(recyclerView: RecyclerView, infinite: Boolean) {
        // Detaching from the previous list first keeps a single list driving the dots, and passing
        // the same list again doesn't add the listener twice.
        this.recyclerView?.removeOnScrollListener(scrollListener)
        this.recyclerView = recyclerView
        this.infinite = infinite
        recyclerView.addOnScrollListener(scrollListener)
    }

    fun setSnapHelper(snapHelper: SnapHelper) {
        this.snapHelper = snapHelper
    }

    fun setPageCount(count: Int) {
        pageCount = count
        requestLayout()
        invalidate()
    }

    fun setSelectedColor(color: Int) {
        selectedColor = color
        invalidate()
    }

    fun setUnselectedColor(color: Int) {
        unselectedColor = color
        invalidate()
    }

    /** The page shown at an adapter position. */
    internal fun pageOf(position: Int): Int {
        // Example, infinite with 3 pages: positions 0 to 4 map to pages 2, 0, 1, 2, 0. A finite
        // list, or one with at most one page, uses the position unchanged.
        if (!infinite || pageCount <= 1) return position
        return when (position) {
            0 -> pageCount - 1
            pageCount + 1 -> 0
            else -> position - 1
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With 3 pages and dotSize equal to dotSpacing d, the width is 3d + 2d = 5d plus padding;
        // zero pages gives zero thanks to coerceAtLeast, and resolveSize lets the parent's spec
        // limit or override it.
        val width = pageCount * dotSize + (pageCount - 1).coerceAtLeast(0) * dotSpacing
        setMeasuredDimension(
            resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(dotSize + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (pageCount <= 1) return
        val total = pageCount * dotSize + (pageCount - 1) * dotSpacing
        // x starts at the first dot's centre so the whole row is centred in the view; each step
        // moves one dot plus one gap.
        var x = (width - total) / 2f + dotSize / 2f
        val y = height / 2f
        for (page in 0 until pageCount) {
            paint.color = if (page == currentItem) selectedColor else unselectedColor
            canvas.drawCircle(x, y, dotSize / 2f, paint)
            x += dotSize + dotSpacing
        }
    }
}
