package io.didomi.sdk

internal class ActionButtonViewHolder(
    private val binding: ActionButtonItemBinding,
    private val callback: PurposeListAdapter.PurposeListCallback,
    themeProvider: ThemeProvider
) : ThemedViewHolder(binding, themeProvider) {

    /**
     * setOnClickListener replaces any earlier listener, so a recycled holder never keeps the click
     * action of a previous bind.
     */
    fun bind(data: ActionButtonData) {
        super.bind(data)
        binding.root.apply {
            setAccessibilityDetails(data.text, data.accessibilityText)
            applyTextButtonStyle(themeProvider.buttonsTheme.textButtonTheme)
            text = data.text
            setOnClickListener { callback.onBulkActionClick() }
        }
    }

    companion object
}
