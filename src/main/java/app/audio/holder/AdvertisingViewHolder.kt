/*
 * Binds an advertising row of the audio list: the item is unwrapped down to its advertising data,
 * a banner ad is created for that provider, and the premium call-to-action inside the ad layout is
 * wired and hidden before BannerAd.BannerAdBinder fills the binding. Clicks are split between
 * ViewClickHandler kind 1 on the CTA root and PremiumClickListener kind 0 on its button, and both
 * are given this holder.
 */
package app.audio.holder

import android.view.View
import app.advertising.Ad
import app.advertising.AdManager
import app.dispatch.ViewClickHandler
import ads.BannerAd
import com.google.android.material.button.MaterialButton
import com.midezo.kmm.logic.audio.AudioPageBlockEntity
import databinding.AdBinding
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.audio.AudioFragment
import fr.torrolix.midezo.clone.ui.audio.AudioListAdapter

class AdvertisingViewHolder(
    val binding: AdBinding,
    val onAdvertisingClicked: AudioFragment.OnAdvertisingClicked,
    val onPremiumClicked: AudioFragment.OnPremiumClicked
) : AudioListAdapter.AudioViewHolder(binding.root) {

    /** Another version's click of this row (ClickDispatcher kind 0); which one is not shown, and nothing calls it. */
    val onClickAction: () -> Unit external get

    override fun bind(audioItem: AudioListAdapter.AudioItem<*>) {
        // Each of these three checks returns without touching the binding, so whatever an earlier
        // bind of this holder set stays in place.
        val adItem = audioItem as? AudioListAdapter.AudioItem.AdvertisingItem ?: return
        val adBlock = adItem.value as? AudioPageBlockEntity.Advertising ?: return
        val advertising = adBlock.advertising ?: return

        val bannerAd = AdManager.createAd(
            adType = Ad.AdType.IMU,
            provider = advertising.provider
        ) as? BannerAd

        bannerAd?.let {
            binding.premiumCta.root.setOnClickListener(ViewClickHandler(this, 1))
            binding.premiumCta.actionButton.setOnClickListener(PremiumClickListener(this, 0))
            binding.premiumCta.root.visibility = View.GONE
            (binding.premiumCta.actionButton as MaterialButton).setText(R.string.advertising_profile_button)
            BannerAd.BannerAdBinder.bind(binding, it, advertising, onAdvertisingClicked)
        }
    }
}
