/*
 * Binds a premium offer row: the title comes from the block's label or a default string, a click
 * goes through ForwardingClickListener type 0 to onPremiumCtaClicked, and the action button's text
 * is filled with a subscription price fetched in a coroutine.
 */
package app.audio.holder

import billing.SubscriptionPriceProvider
import com.google.android.material.button.MaterialButton
import com.midezo.kmm.logic.audio.AudioPageBlockEntity
import databinding.PremiumOfferBinding
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.audio.AudioFragment
import fr.torrolix.midezo.clone.ui.audio.AudioListAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PremiumCtaViewHolder(
    val binding: PremiumOfferBinding,
    val onPremiumCtaClicked: AudioFragment.OnPremiumCtaClicked
) : AudioListAdapter.AudioViewHolder(binding.root) {

    private var priceJob: Job? = null

    override fun bind(audioItem: AudioListAdapter.AudioItem<*>) {
        val premiumCta = audioItem as? AudioListAdapter.AudioItem.PremiumCtaItem ?: return
        val cta = premiumCta.value as? AudioPageBlockEntity.Cta ?: return
        // Falls back to the default subscription product when the block has none
        val productId = cta.productId ?: "Content-monthly-7-90"

        binding.title.text = cta.label ?: binding.root.context.getString(R.string.watch_premium_watch_cta)
        binding.root.setOnClickListener(
            ForwardingClickListener(
                type = 0,
                first = this,
                second = cta
            )
        )

        // A null price leaves the button text as it was, which may be the price from an earlier
        // bind.
        val onPriceLoaded: (String?) -> Unit = { price ->
            if (price != null) {
                (binding.actionButton as MaterialButton).text = price
            }
        }
        // Cancelling the previous job first stops a slower earlier lookup from writing its price
        // after this holder has been rebound. The scope is created on each bind, and this is the
        // only cancellation it gets here.
        priceJob?.cancel()
        priceJob = CoroutineScope(Dispatchers.Main).launch {
            onPriceLoaded(SubscriptionPriceProvider.getPrice(productId))
        }
    }

}
