package ads.teads

import android.view.ViewGroup
import android.widget.FrameLayout
import app.logging.LoggerProvider
import secondaryads.SecondaryAdImpl
import tv.melsadex.sdk.AdOpportunityTrackerView
import tv.melsadex.sdk.AdRatio
import tv.melsadex.sdk.InReadAdViewListener
import tv.melsadex.sdk.renderer.InReadAdView

/**
 * Listens to the Melsadex in-read ad of an article's [ad] slot: the ad's view goes into [container],
 * as high as its ratio gives for the container's width, then [loadedCallback] runs. A failure is
 * logged and runs [failedCallback].
 */
class TeadsAdListener(
    val ad: SecondaryAdImpl,
    private val container: FrameLayout,
    private val loadedCallback: () -> Any?,
    private val failedCallback: () -> Any?,
) : InReadAdViewListener {
    private var adView: InReadAdView? = null

    override fun adOpportunityTrackerView(trackerView: AdOpportunityTrackerView) {
        container.addView(trackerView)
    }

    override fun onAdReceived(ad: InReadAdView, adRatio: AdRatio) {
        adView = ad
        container.addView(ad, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height(adRatio)))
        loadedCallback()
    }

    override fun onAdRatioUpdate(adRatio: AdRatio) {
        adView?.let { view -> view.layoutParams = view.layoutParams.apply { height = height(adRatio) } }
    }

    override fun onFailToReceiveAd(failReason: String) {
        LoggerProvider.logger.warn("[MELSADEX] no ad: $failReason")
        failedCallback()
    }

    override fun onAdError(code: Int, description: String) {
        LoggerProvider.logger.warn("[MELSADEX] ad error $code: $description")
        failedCallback()
    }

    /** The container's width, or the screen's before the container is laid out. */
    private fun height(adRatio: AdRatio): Int =
        adRatio.calculateHeight(container.width.takeIf { it > 0 } ?: container.resources.displayMetrics.widthPixels)
}
