/*
 * Draws the vendor list's separators and a sticky footer row on a RecyclerView. getItemOffsets
 * reserves room under each footer-type row, and onDraw paints the divider into that room. When the
 * all-vendors state is handled, accessibility is off and the header has scrolled away, onDrawOver
 * rebinds a privately inflated footer holder and paints it pinned at the top, with its own divider
 * below. The lazy fields read theme and resources once, on first use, and all three callbacks
 * share them.
 */
package io.didomi.sdk

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityManager
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

/**
 * A divider decoration that uses the application theme to draw a divider under the row of the
 * footer view type, and that draws the footer row over the top of the list when accessibility
 * is not enabled.
 */
internal class ThemeAwareDividerDecoration(
    recyclerView: RecyclerView,
    private val shouldHandleAllVendorsState: Boolean,
    private val themeProvider: ThemeProvider
) : RecyclerView.ItemDecoration() {

    private val accessibilityManager: AccessibilityManager by lazy {
        recyclerView.context.getAccessibilityManager()
    }

    private val itemHeight: Float by lazy {
        recyclerView.resources.getDimension(R.dimen.didomi_vendors_item_height)
    }

    private val contentPadding: Int by lazy {
        // Centers content on wide screens: with a 1200 px screen and an 800 px max width, each
        // side gets (1200 - 800) / 2 = 200 px; on narrower screens it is 0.
        val maxWidth =
            recyclerView.resources.getDimensionPixelSize(R.dimen.didomi_content_max_width)
        val screenWidth = recyclerView.resources.displayMetrics.widthPixels

        if (screenWidth > maxWidth) {
            (screenWidth - maxWidth) / 2
        } else {
            0
        }
    }

    private val footerHolder: VendorFooterViewHolder by lazy {
        val binding = ItemVendorFooterBinding.inflate(
            LayoutInflater.from(recyclerView.context),
            recyclerView,
            false
        )
        VendorFooterViewHolder(themeProvider, binding)
    }

    /**
     * The view type number that marks the footer row; it is 1 when the all-vendors state is
     * handled, otherwise 0.
     */
    private val footerViewType = if (shouldHandleAllVendorsState) 1 else 0

    private val dividerPaint: Paint by lazy {
        Paint().apply {
            color = ContextCompat.getColor(
                recyclerView.context,
                if (themeProvider.isDarkTheme) {
                    R.color.didomi_dark_divider
                } else {
                    R.color.didomi_light_divider
                }
            )
        }
    }

    private val separatorMarginBottom: Float by lazy {
        recyclerView.resources.getDimension(R.dimen.didomi_vendors_separator_margin_bottom)
    }

    private val separatorMarginHorizontal: Float by lazy {
        recyclerView.resources.getDimension(R.dimen.didomi_vendors_separator_margin_horizontal)
    }

    private val separatorHeight: Float by lazy {
        recyclerView.resources.getDimension(R.dimen.didomi_vendors_separator_height)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemViewType = parent.getChildViewHolder(view).itemViewType

        // Indexed assignment calls Rect.set(left, top, right, bottom), so only the bottom offset
        // is non-zero; for example, a 1 px separator plus an 8 px margin gives 9 px.
        if (itemViewType == footerViewType) {
            // Leave room below the footer for the separator
            outRect[0, 0, 0] = (separatorHeight + separatorMarginBottom).toInt()
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Indexes visible children by adapter position and stops at the first index with no
        // attached child.
        parent.adapter?.let {
            (0..it.itemCount - 1).forEach { index ->
                val child = parent.getChildAt(index) ?: return
                val itemViewType = parent.getChildViewHolder(child).itemViewType

                if (itemViewType == footerViewType) {
                    // The divider sits in the gap that getItemOffsets reserved, shifted right by
                    // contentPadding like the content; only the first footer-type child found gets
                    // one.
                    c.drawRect(
                        separatorMarginHorizontal + contentPadding,
                        child.bottom.toFloat(),
                        child.width - separatorMarginHorizontal + contentPadding,
                        child.bottom + separatorHeight,
                        dividerPaint
                    )
                    // We found the footer so we can stop
                    return
                }
            }
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        if (!shouldHandleAllVendorsState) {
            // We don't handle all vendors states so no need to draw the divider
            return
        }

        // The pinned footer is only painted when accessibility is off; otherwise the list is left
        // as laid out.
        if (accessibilityManager.isEnabled) {
            // Accessibility is enabled so we don't need to draw the divider
            return
        }

        // The first attached child decides the case: while the header is still visible, nothing is
        // pinned.
        val child = parent.getChildAt(0)
        if (parent.getChildViewHolder(child) is HeaderViewHolder) {
            // The first cell is the header
            return
        }

        // Make sure toggles are clickable first
        parent.children.forEach {
            // Every visible vendor row refreshes its toggle clickability before the footer is
            // painted over the list.
            val viewHolder = parent.getChildViewHolder(it)
            (viewHolder as? VendorItemViewHolder2)?.updateToggleClickable()
        }

        // Bind footer
        footerHolder.also { viewHolder ->
            (parent.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder>)?.onBindViewHolder(
                viewHolder,
                1
            )
            viewHolder.itemView.apply {
                // The width is fixed to the first child's measured width plus contentPadding; the
                // height is left unconstrained.
                measure(
                    View.MeasureSpec.makeMeasureSpec(
                        contentPadding + child.measuredWidth,
                        View.MeasureSpec.EXACTLY
                    ),
                    View.MeasureSpec.makeMeasureSpec(
                        child.measuredHeight,
                        View.MeasureSpec.UNSPECIFIED
                    )
                )

                // Laid out from y = 0 to itemHeight so it covers the top row, and widened by twice
                // the padding so it spans the centered content.
                layout(
                    child.left,
                    0,
                    child.right + contentPadding * 2,
                    itemHeight.toInt()
                )

                setPadding(contentPadding, 0, 0, 0)
            }.draw(c)
        }

        // The pinned footer's divider starts at y = itemHeight, directly under the drawn footer.
        c.drawRect(
            separatorMarginHorizontal + contentPadding,
            itemHeight,
            child.width - separatorMarginHorizontal + contentPadding,
            itemHeight + separatorHeight,
            dividerPaint
        )
    }
}
