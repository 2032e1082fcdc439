/*
 * Fills a consent row with its text, status and accessibility data, and forwards any tap on the
 * whole row to the callback's onConsentDataClick.
 */
package io.didomi.sdk

internal class ConsentItemViewHolder(private val binding: ConsentItemBinding) : BaseViewHolder(binding) {

    fun bind(consent: ListItem2.Consent, callback: TVVendorDetailAdapter.CategoryCallback) {
        binding.text.text = consent.text
        binding.status.text = consent.status
        itemView.applyAccessibility(consent.accessibility)
        itemView.setOnClickListener {
            callback.onConsentDataClick()
        }
    }
}
