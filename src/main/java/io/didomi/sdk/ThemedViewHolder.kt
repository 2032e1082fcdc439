package io.didomi.sdk

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * A view holder that gives access to its theme provider and expanded state
 */
internal abstract class ThemedViewHolder(
    val themeProvider: ThemeProvider,
    binding: ViewBinding
) : RecyclerView.ViewHolder(binding.root) {

    private var expanded = false

    fun isExpanded(): Boolean {
        return expanded
    }

    /**
     * Tells if the vertical position of this item view is below 70% of its own height
     */
    fun isMostlyOnScreen(): Boolean {
        // y is relative to the parent: with a height of 100, this holds while the top is above 70
        // pixels.
        return itemView.y < (itemView.height * 0.7)
    }

    /**
     * Stores the expanded state of the given data
     */
    fun bindData(data: VendorsListItem) {
        // Reset on every bind to the item's actionable state, so a recycled holder never keeps a
        // previous item's state.
        expanded = data.isActionable
    }
}
