/*
 * Binds a category row to the text and accessibility data of an ArrowLink. When the row is
 * clicked, it forwards the click to the callback method that matches the link's action type.
 */
package io.didomi.sdk

import android.view.View

internal class LinkViewHolder2(private val binding: CategoryItemBinding) :
    BindingViewHolder3(binding) {
    fun bind(callback: TVVendorDetailAdapter.CategoryCallback, link: ListItem2.ArrowLink) {
        binding.linkTitle.text = link.text
        itemView.applyAccessibility(link.accessibility)

        // Set the links callbacks
        itemView.setOnClickListener { v: View? ->
            when (link.actionType) {
                // Each listed action type goes to one callback method; any other action type falls
                // into the empty branch, so the click does nothing.
                ListItem2.ArrowLink.ActionType2.PrivacyPolicy -> callback.onPrivacyClick()
                ListItem2.ArrowLink.ActionType2.Iab -> callback.onIabClick()
                ListItem2.ArrowLink.ActionType2.LegIntClaim -> callback.onLegIntClaimClick()
                ListItem2.ArrowLink.ActionType2.EssentialPurpose -> callback.onEssentialDataClick()
                ListItem2.ArrowLink.ActionType2.AdditionalDataProcessing -> callback.onAdditionalDataClick()
                else -> {}
            }
        }
    }
}
