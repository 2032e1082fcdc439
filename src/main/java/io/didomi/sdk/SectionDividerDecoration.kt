/*
 * Draws one-pixel divider lines over a RecyclerView's visible rows, inset on both sides by the
 * list's padding plus a fixed dimension. The divider color is chosen once from the theme's dark or
 * light setting. A bottom line goes under item, category item and SDK storage disclosure rows, and
 * under category headers when dividerForCategoryHeader is set. A top line goes above storage
 * disclosure rows when topDividerForSdkStorageDisclosure is set.
 */
package io.didomi.sdk

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

internal class SectionDividerDecoration(
    context: Context,
    themeProvider: ThemeProvider,
    private val dividerForCategoryHeader: Boolean = false,
    private val topDividerForSdkStorageDisclosure: Boolean = false
) : RecyclerView.ItemDecoration() {

    private val divider = ColorDrawable(
        ContextCompat.getColor(
            context,
            if (themeProvider.isDarkTheme) R.color.didomi_dark_divider else R.color.didomi_light_divider
        )
    )
    private val dividerPadding = context.resources.getDimensionPixelSize(R.dimen.didomi_list_item_horizontal_padding)

    /**
     * Draws after the children, so the lines overlay the rows. E.g. width 1080, paddings 0 and
     * dividerPadding 48 give a line from x 48 to 1032.
     */
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val dividerStart = parent.paddingStart + dividerPadding
        val dividerEnd = parent.width - parent.paddingEnd - dividerPadding

        for (i in 0 until parent.childCount) {
            val view = parent.getChildAt(i)
            val viewType = parent.getChildViewHolder(view)
            if (shouldDrawDivider(viewType)) {
                val params = view.layoutParams as RecyclerView.LayoutParams
                // The line starts below the bottom margin, e.g. bottom 200 with margin 8 draws
                // from y 208 to 209.
                val top = view.bottom + params.bottomMargin
                divider.setBounds(dividerStart, top, dividerEnd, top + 1)
                divider.draw(canvas)
            }
            if (shouldDrawTopDivider(viewType)) {
                // The top line uses view.top directly, with no margin applied.
                val top = view.top
                divider.setBounds(dividerStart, top, dividerEnd, top + 1)
                divider.draw(canvas)
            }
        }
    }

    private fun shouldDrawDivider(viewHolder: RecyclerView.ViewHolder): Boolean {
        return viewHolder is ItemViewHolder ||
                viewHolder is CategoryItemViewHolder ||
                (viewHolder is CategoryHeaderViewHolder && dividerForCategoryHeader) ||
                viewHolder is SdkStorageDisclosureViewHolder
    }

    private fun shouldDrawTopDivider(viewHolder: RecyclerView.ViewHolder): Boolean {
        return viewHolder is SdkStorageDisclosureViewHolder && topDividerForSdkStorageDisclosure
    }
}
