/*
 * Shows an index row in the mobile vendor list, styled with the index header theme, and turns taps
 * on it into a bulk toggle request.
 */
package io.didomi.sdk

internal class IndexItemViewHolder(
    themeProvider: ThemeProvider,
    private val binding: ItemVendorIndexBinding
) : ThemedViewHolder(themeProvider, binding) {
    /**
     * bindData keeps the item in the themed base holder before the view is filled.
     */
    fun bindIndex(indexItem: VendorsListItem.Index) {
        // Store the data
        bindData(indexItem)

        // Converted once so the same string goes to the text and to the accessibility label with
        // the item's list position.
        val title = indexItem.title.toString()

        binding.indexTitle.apply {
            // Set style
            applyTheme(themeProvider.textThemes().indexHeader)

            // Bind title
            text = title

            // Set accessibility details
            setAccessibilityDetails(title, collectionItemPosition = indexItem.position)
        }
    }

    /**
     * Taps count only when isMostlyOnScreen is true; a partly hidden row ignores them.
     */
    fun setCallback(callback: MobileVendorAdapter.MobileVendorCallback) {
        itemView.setOnClickListener {
            if (isMostlyOnScreen()) {
                callback.onVendorBulkToggleChanged()
            }
        }
    }
}
