/*
 * Sets a section title's text on the title view.
 */
package io.didomi.sdk

internal class TitleViewHolder(private val binding: TvPurposeDetailSectionTitleBinding) : BindingViewHolder(binding) {
    fun bindTitle(title: AdditionalInfoItem.SectionTitle) {
        binding.titleText.text = title.text
    }
}
