/*
 * Binds a title item, using its text both as the displayed title and for the root view's
 * accessibility details.
 */
package io.didomi.sdk

/**
 * The view holder for the title
 */
internal class TitleViewHolder4(
    private val binding: TvPurposeTitleBinding
) : BaseViewHolder(binding) {

    fun bindTitle(title: BulkItemModels.Title) {
        binding.root.setAccessibilityDetails(title.text)

        binding.textTitle.text = title.text
    }
}
