/*
 * Shows a storage-disclosure entry of the purpose list as a text-styled button whose click asks
 * the callback for the bulk action.
 */
package io.didomi.sdk

internal class ActionButtonViewHolder(
    private val binding: ButtonItemBinding,
    private val callback: PurposeListAdapter.PurposeListCallback,
    themeProvider: ThemeProvider
) : ThemedViewHolder2(binding, themeProvider) {

    fun bind(data: PurposeDisplaySdkStorageDisclosure) {
        // Base binding runs first with the same data, then the label, style and click listener are
        // set.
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
