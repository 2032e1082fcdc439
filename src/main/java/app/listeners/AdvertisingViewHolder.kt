/*
 * Binds an advertising row. For an AdvertisingItem whose block is present, it asks AdManager for
 * an IMU banner from the block's provider and wires both placeholder click paths to
 * onDefaultPlaceHolderClicked. It then hides the placeholder and hands the ad to BannerAdBinder
 * with onAdvertisingClicked.
 */
package app.listeners

import android.view.View
import com.google.android.material.button.MaterialButton
import com.midezo.kmm.logic.advertising.AdvertisingEntity
import com.midezo.kmm.logic.universe.UniverseBlockEntity
import ads.BannerAd
import app.advertising.Ad
import app.advertising.AdManager
import databinding.AdBinding
import app.universe.UniverseAdapter.UniverseItem as State
import fr.torrolix.midezo.clone.R

class AdvertisingViewHolder(
    val binding: AdBinding,
    val onAdvertisingClicked: (AdvertisingEntity?) -> Unit,
    val onDefaultPlaceHolderClicked: (AdvertisingEntity?) -> Unit,
) : BaseBlockViewHolder(binding) {
    override fun bind(state: State<*>) {
        val advertisingState = state as? State.AdvertisingItem ?: return
        val adData = advertisingState.block as UniverseBlockEntity.Advertising?
        if (adData != null) {
            val advertising = adData.advertising
            // If the manager returns anything other than a BannerAd, bind stops before the
            // placeholder is touched.
            val ad = AdManager.createAd(
                Ad.AdType.IMU,
                advertising.provider
            ) as? BannerAd ?: return
            val placeholder = binding.placeholder
            // The placeholder and its button: what ActionClickListener action 0 does.
            placeholder.root.setOnClickListener { onDefaultPlaceHolderClicked(null) }
            (placeholder.button as MaterialButton).setOnClickListener(ActionClickListener(this, 0))
            // The listeners and button text are still set even though the placeholder starts
            // hidden.
            placeholder.root.visibility = View.GONE
            (placeholder.button as MaterialButton).setText(R.string.feed_ad_placeholder_button)
            BannerAd.BannerAdBinder.bind(binding, ad, advertising, onAdvertisingClicked)
        }
    }
}
