/*
 * Draws the given drawable as a divider over each visible child of a RecyclerView. The divider
 * spans the width between the parent's start and end padding and sits at the child's top edge.
 */
package io.didomi.sdk

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

internal class DrawableDividerDecoration(private val divider: Drawable) : RecyclerView.ItemDecoration() {
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingStart
        val right = parent.width - parent.paddingEnd

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            val params = child.layoutParams as RecyclerView.LayoutParams

            // The line starts one pixel below the child's top plus its top margin, and bottom is
            // one more, so the divider is one pixel tall.
            val top = child.top + 1 + params.topMargin
            val bottom = top + 1
            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
    }

    companion object
}
