package io.didomi.sdk

internal class IndexItemViewHolder(
    themeProvider: ThemeProvider,
    private val binding: IndexItemBinding
) : ThemedViewHolder(themeProvider, binding) {
    fun bindIndex(indexItem: ListItem.IndexItem) {
        // Store the data
        bindData(indexItem)

        val title = indexItem.title.toString()

        binding.indexTitle.apply {
            // Set style
            applyTheme(themeProvider.textThemes().indexHeader)

            // Bind title
            text = title

            // Set accessibility details
            setAccessibilityDetails(title, listPosition = indexItem.position)
        }
    }

    fun setCallback(callback: VendorsAdapter.VendorCallback) {
        itemView.setOnClickListener {
            // Taps are ignored unless the row is mostly on screen, so a partly hidden index row
            // never fires the callback.
            if (isMostlyOnScreen()) {
                callback.onIndexItemClick()
            }
        }
    }
}
