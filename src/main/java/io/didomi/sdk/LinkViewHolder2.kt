package io.didomi.sdk

import android.view.View

internal class LinkViewHolder2(private val binding: CategoryItemBinding) :
    BindingViewHolder3(binding) {
    fun bind(callback: VendorDetailAdapter.CategoryCallback, link: ArrowLink) {
        binding.linkTitle.text = link.text
        // The click listener is set on itemView rather than the title, so accessibility also goes
        // on the whole row.
        itemView.applyAccessibility(link.accessibility)

        // Set the links callbacks
        itemView.setOnClickListener { v: View? ->
            when (link.actionType) {
                // Action types without a branch here fall into the empty else, so clicking such a
                // link does nothing.
                ArrowLink.ActionType.PrivacyPolicy -> callback.onPrivacyPolicyClicked()
                ArrowLink.ActionType.Iab -> callback.onIabClicked()
                ArrowLink.ActionType.LegIntClaim -> callback.onLegIntClaimClicked()
                ArrowLink.ActionType.EssentialPurpose -> callback.onEssentialPurposeClicked()
                ArrowLink.ActionType.AdditionalDataProcessing -> callback.onAdditionalDataProcessingClicked()
                else -> {}
            }
        }
    }
}
