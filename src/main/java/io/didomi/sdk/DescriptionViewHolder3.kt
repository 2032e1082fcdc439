/*
 * Binds a TV vendor description row, using one string for both its text and accessibility details.
 */
package io.didomi.sdk

internal class DescriptionViewHolder3(private val binding: TvVendorDescriptionBinding) : BaseViewHolder(binding) {

    fun bind(descriptionItem: TvVendorListItem.DescriptionItem) {
        binding.root.apply {
            setAccessibilityDetails(descriptionItem.text)
            text = descriptionItem.text
        }
    }
}
