/*
 * Binds an additional data processing item to a TV purpose text row, setting its text and applying
 * the item's accessibility settings to the row root.
 */
package io.didomi.sdk

internal class TextItemViewHolder(
    private val binding: TvPurposeTextItemBinding
) : BindingViewHolder4(binding) {

    fun bind(item: BulkItemModels.AdditionalDataProcessingItem) {
        binding.apply {
            this.textView.text = item.text
            AccessibilityUtils.applyAccessibility(root, item.accessibility)
        }
    }
}
