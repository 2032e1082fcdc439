/*
 * Binds a section title, using its text both for display and for accessibility details.
 */
package io.didomi.sdk

internal class TitleItemViewHolder(private val binding: TitleItemBinding) : BaseViewHolder(binding) {

    fun bindTitle(title: SectionListItem.TitleItem) {
        binding.root.setAccessibilityDetails(
            title.text
        )

        binding.titleText.text = title.text
    }
}
