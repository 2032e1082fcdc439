/*
 * Shows a TV list title item by copying its title, description and vendor count into three text
 * views.
 */
package io.didomi.sdk

internal class TvTitleViewHolder(private val binding: TvTitleBinding) : TvListViewHolder(binding) {

    fun bindTitle(title: TvListItem.Title) {
        binding.titleText.text = title.title
        binding.listDescriptionText.text = title.listDescription
        binding.vendorsCountText.text = title.vendorsCount
    }
}
