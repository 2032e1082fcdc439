/*
 * Shows a medium-rectangle Ad Manager banner for an advertising entity. The binder creates an ad
 * view inside the binding's container, picks the ad unit, stores the callbacks on the BannerAd,
 * then attaches a listener and starts loading. The listener relays SDK events to those stored
 * callbacks: a load failure becomes an AdLoadException for the error handler, which shows the
 * placeholder, and a click reports the bound entity. The callbacks are set before loadAd because
 * the listener reads them only when events arrive.
 */
package ads

import app.advertising.Ad
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.midezo.kmm.logic.advertising.AdvertisingEntity
import databinding.AdBinding
import java.lang.ref.WeakReference

internal class BannerAd: Ad {

    internal companion object {
        /**
         * Used whenever the entity supplies no ad unit of its own.
         */
        const val DEFAULT_GAM_AD_UNIT_ID = "/00000000/AD_UNIT_ID_PLACEHOLDER"
    }

    object BannerAdBinder {

        fun bind(binding: AdBinding, ad: BannerAd, advertising: AdvertisingEntity, onAdvertisingClicked: (AdvertisingEntity) -> Unit) {
            val view = AdManagerAdView(binding.container.context)
            binding.container.addView(view)

            // Only GAM advertising entities carry their own ad unit
            val adUnit = if (advertising.provider == AdvertisingEntity.Provider.GAM) {
                // A missing "adunit" key gives null, which falls back to the default unit below.
                advertising.params["adunit"]
            } else {
                null
            }
            val options = mapOf(
                "adUnitId" to (adUnit ?: DEFAULT_GAM_AD_UNIT_ID)
            )
            // Held weakly, so this BannerAd does not keep the view alive; the container holds it
            // strongly.
            ad.bannerView = WeakReference(view)

            // The map was just built with a non-null value, so the elvis is only a second
            // fallback.
            val adUnitId = options["adUnitId"] ?: DEFAULT_GAM_AD_UNIT_ID
            val size: AdSize = AdSize.MEDIUM_RECTANGLE

            ad.bannerView?.get()?.let {
                it.adUnitId = adUnitId
                it.setAdSize(size)
            }

            // Loaded and close events have no effect beyond reaching these empty lambdas.
            val onLoaded: () -> Unit = {}
            val onLoadFailed: (Throwable) -> Unit = {}
            val onAdError = BannerErrorHandler(
                advertising,
                binding
            )
            val onAdClose: () -> Unit = {}
            val onAdClicked = BannerClickHandler(onAdvertisingClicked, advertising)
            ad.apply {
                errorCallback = onAdError
                closeCallback = onAdClose
                loadedCallback = onLoaded
                clickCallback = onAdClicked
            }

            // If the weak reference yields no view, nothing loads and an IllegalStateException is
            // thrown.
            ad.bannerView?.get()?.let {
                it.adListener = BannerAdListener(ad)
                it.loadAd(AdManagerAdRequest.Builder().build())
            } ?: throw IllegalStateException("requires view to show an ad")
        }
    }

    private var bannerView: WeakReference<AdManagerAdView>? = null
    private var errorCallback: ((Throwable) -> Unit)? = null
    private var closeCallback: (() -> Unit)? = null
    private var loadedCallback: (() -> Unit)? = null
    private var clickCallback: BannerClickHandler? = null

    /**
     * Reads the owner's callback fields at event time, so values assigned after binding still
     * apply.
     */
    private class BannerAdListener(private val owner: BannerAd): AdListener() {

        override fun onAdLoaded() {
            super.onAdLoaded()
            owner.loadedCallback?.invoke()
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            super.onAdFailedToLoad(error)
            owner.errorCallback?.invoke(
                AdLoadException(error)
            )
        }

        override fun onAdClicked() {
            super.onAdClicked()
            // The SDK supplies no entity; BannerClickHandler ignores this null and reports its
            // stored one.
            owner.clickCallback?.invoke(null)
        }

        override fun onAdClosed() {
            super.onAdClosed()
            owner.closeCallback?.invoke()
        }
    }
}
