/*
 * Fills a storage disclosure row with the item's text, then applies the item's accessibility
 * settings to the row root.
 */
package io.didomi.sdk

internal class ItemViewHolder(private val binding: TvPurposeSdkStorageDisclosureItemBinding) : BindingViewHolder4(binding) {

    fun bind(item: BulkItemModels.SdkStorageDisclosureItem) {
        binding.descriptionText.text = item.text
        AccessibilityUtils.applyAccessibility(binding.root, item.accessibility)
    }
}
