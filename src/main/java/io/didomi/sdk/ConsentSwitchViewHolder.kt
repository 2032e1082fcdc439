/*
 * Shows a consent or switch row whose layout is inflated from a view stub the first time the
 * holder is bound. Later binds reuse the stored binding and only refresh the texts and listeners.
 * Each bind fills the title, subtitle and status, and applies the item's accessibility data. It
 * also routes taps to one of two listener methods, depending on whether the item is for consent. A
 * pending state announcement is posted once and then cleared on the item.
 */
package io.didomi.sdk

import android.view.View

internal class ConsentSwitchViewHolder(private val binding: TvPurposeDetailConsentBinding) :
    BindingViewHolder(binding) {

    private var inflatedBinding: TvSwitchItemBinding? = null

    fun bind(
        consent: AdditionalInfoItem.StatusSwitch,
        callback: TvPurposeDetailAdapter.Listener
    ) {
        // A view stub can be inflated only once, so later binds must go through the stored binding
        // instead of inflating again.
        if (inflatedBinding == null) {
            with(binding.stub) {
                // The listener must be set before inflate(), because the stub calls it during
                // inflation; without it inflatedBinding stays null and nothing gets bound.
                setOnInflateListener { _, inflated ->
                    onInflated(consent, callback, inflated)
                }
                layoutResource = R.layout.didomi_view_tv_item_switch
                inflate()
            }
        } else {
            bindInflated(consent, callback)
        }
    }

    private fun onInflated(
        consent: AdditionalInfoItem.StatusSwitch,
        callback: TvPurposeDetailAdapter.Listener,
        inflated: View
    ) {
        inflatedBinding = TvSwitchItemBinding.bind(inflated)
        bindInflated(consent, callback)
    }

    private fun bindInflated(
        statusSwitch: AdditionalInfoItem.StatusSwitch,
        callback: TvPurposeDetailAdapter.Listener
    ) {
        inflatedBinding?.apply {
            titleText.text = statusSwitch.title
            subtitleText.apply {
                text = statusSwitch.subtitle
                // Blank subtitles, including whitespace-only ones, are removed from layout instead
                // of leaving an empty line.
                visibility = if (statusSwitch.subtitle.isBlank()) View.GONE else View.VISIBLE
            }
            statusText.text = statusSwitch.status

            val root = root
            root.applyAccessibility(statusSwitch.accessibility)

            root.setOnClickListener { view ->
                onSwitchClicked(statusSwitch, callback, view)
            }

            // Clearing stateToAnnounce means rebinding the same item, for example after recycling,
            // does not announce it again; the post runs the announcement after this bind returns.
            statusSwitch.stateToAnnounce?.let { state ->
                root.post { applyStateText(this, state) }
                statusSwitch.stateToAnnounce = null
            }
        }
    }

    companion object {
        private fun onSwitchClicked(
            statusSwitch: AdditionalInfoItem.StatusSwitch,
            callback: TvPurposeDetailAdapter.Listener,
            view: View
        ) {
            // The item itself is not changed here; for example, isChecked true sends false to the
            // listener, which decides what to do with it.
            val newState = !statusSwitch.isChecked
            if (statusSwitch.forConsent) {
                callback.onStatusChanged(newState)
            } else {
                callback.onSwitchChanged(newState)
            }
        }

        /**
         * Announces the given state on the item's root view.
         */
        private fun applyStateText(viewBinding: TvSwitchItemBinding, state: String) {
            viewBinding.root.forceAnnounceForAccessibility(null, state)
        }
    }
}
