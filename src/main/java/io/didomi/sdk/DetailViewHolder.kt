/*
 * Binds a description item's title and description text into its binding.
 */
package io.didomi.sdk

import android.view.View

internal class DetailViewHolder(
    private val binding: VendorAdditionalInfoDescriptionBinding
) : BaseItemViewHolder(binding) {

    fun bindItem(item: TVPurposeItem.Description) {
        binding.title.text = item.title
        binding.description.apply {
            text = item.description
            // GONE for null or blank text, so the empty view takes no layout space.
            visibility =
                if (item.description.isNullOrBlank()) View.GONE else View.VISIBLE
        }
    }
}
