package io.didomi.sdk

internal class SectionViewHolder(private val binding: TvVendorSectionBinding) : BaseViewHolder(binding) {
    fun bindSection(section: VendorInfoItem.SectionItem) {
        binding.root.apply {
            // Accessibility details use the same text that is displayed.
            setAccessibilityDetails(section.text)
            text = section.text
        }
    }
}
