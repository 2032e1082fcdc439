/*
 * Binds a legitimate interest entry's text, status and accessibility settings into a TV row, and
 * forwards any click on the row to the given link callback.
 */
package io.didomi.sdk

class LegitimateInterestViewHolder(
    private val binding: TvVendorDetailLegitimateInterestBinding,
) : BaseViewHolder(binding) {

    fun bind(legitimateInterest: ListItem2.LegitimateInterest, callback: LinkActions.LinkCallback) {
        binding.titleText.text = legitimateInterest.text
        binding.statusText.text = legitimateInterest.status

        itemView.apply {
            AccessibilityUtils.applyAccessibility(this, legitimateInterest.accessibility)
            setOnClickListener { callback.onClick() }
        }
    }
}
