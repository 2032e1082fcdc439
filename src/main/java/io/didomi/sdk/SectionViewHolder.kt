/*
 * Shows a vendor list section's text and sets the same text as its accessibility details.
 */
package io.didomi.sdk

internal class SectionViewHolder(private val binding: TvVendorSectionBinding) : BindingViewHolder(binding) {
    fun bindSection(section: ListItem4.Section) {
        binding.root.apply {
            setAccessibilityDetails(section.text)
            text = section.text
        }
    }
}
