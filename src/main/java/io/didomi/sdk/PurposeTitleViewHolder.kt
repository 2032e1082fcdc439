/*
 * Binds the text of a ListItem2.SectionTitle into the title view of a TV section-title row.
 */
package io.didomi.sdk

internal class PurposeTitleViewHolder(
    private val binding: TvVendorDetailSectionTitleBinding
) : BaseViewHolder(binding) {

    fun bindTitle(title: ListItem2.SectionTitle) {
        binding.titleText.text = title.text
    }
}
