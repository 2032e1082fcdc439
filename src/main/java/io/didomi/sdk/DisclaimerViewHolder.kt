package io.didomi.sdk

/**
 * View holder for the vendor's disclaimer.
 */
internal class DisclaimerViewHolder(private val binding: TvPurposeDetailDisclaimerBinding) : BaseBindingViewHolder(binding) {
    /**
     * Only the label is set, and no accessibility details are applied here.
     */
    fun bindDisclaimer(disclaimer: AdditionalInfoItem.Disclaimer) {
        binding.root.text = disclaimer.label
    }
}
