/*
 * Binds a title item, using the title both as visible text and as accessibility details.
 */
package io.didomi.sdk

internal class TitleViewHolder3(
    private val binding: TvPurposeAdditionalInfoTitleBinding
) : BaseItemViewHolder(binding) {

    fun bindTitle(title: DetailItem.Title) {
        binding.root.setAccessibilityDetails(title.title)
        binding.title.text = title.title
    }
}
