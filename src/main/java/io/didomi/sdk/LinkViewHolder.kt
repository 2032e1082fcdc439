/*
 * Binds an arrow-link row of the TV purpose detail list: shows the link text, applies its
 * accessibility settings and reports row taps to the listener.
 */
package io.didomi.sdk

internal class LinkViewHolder(private val binding: TvPurposeDetailArrowLinkBinding) : BindingViewHolder2(binding) {

    fun bind(callback: TvPurposeDetailAdapter.Listener, link: AdditionalInfoItem.ArrowLink) {
        binding.button.text = link.text
        itemView.apply {
            applyAccessibility(link.accessibility)
            setOnClickListener { callback.onTap() }
        }
    }
}
