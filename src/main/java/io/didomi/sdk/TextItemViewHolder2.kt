/*
 * Shows a content item's list text in the binding's root text view.
 */
package io.didomi.sdk

internal class TextItemViewHolder2(private val binding: TvVendorDescriptionBinding) :
    BindingViewHolder(binding) {
    fun bind(content: PurposeVendorsItem.Content) {
        binding.root.text = content.list
    }
}
