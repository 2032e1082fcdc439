/*
 * Binds a purpose title item to a vendor info header: title and subtitle text are set, and the IAB
 * TCF tag shows only when isIAB is true.
 */
package io.didomi.sdk

import android.view.View

internal class VendorItemViewHolder3(
    private val binding: VendorAdditionalInfoTitleBinding
) : BaseItemViewHolder(binding) {

    fun bind(item: TVPurposeItem.Title) {
        binding.apply {
            this.title.text = item.title
            // GONE rather than INVISIBLE, so a non-IAB row reserves no space for the tag.
            this.iabTcfTag.visibility = if (item.isIAB) View.VISIBLE else View.GONE
            this.subtitle.text = item.subtitle
        }
    }
}
