/*
 * Shows a vendor detail title, and shows the IAB TCF tag only when the title is marked IAB.
 */
package io.didomi.sdk

import android.view.View

internal class DisclaimerViewHolder2(
    private val binding: TvVendorDetailDisclaimerBinding
) : VendorDetailItemViewHolder(binding) {

    fun bindDisclaimer(disclaimer: ListItem2.Title) {
        binding.titleText.text = disclaimer.title
        binding.textCtvVendorDetailTitleIabtcfTag.visibility = if (disclaimer.isIAB) View.VISIBLE else View.GONE
    }
}
