package tv.melsadex.sdk

import inread.AdModel

/**
 * Base callback interface for InRead ads.
 *
 * [adOpportunityTrackerView], [onAdReceived] and [onAdRatioUpdate] must be implemented. The other callbacks are
 * optional.
 */
interface InReadAdBaseListener<T : AdModel> {
    /**
     * Called when an ad opportunity tracker view is available.
     *
     * @param trackerView The ad opportunity tracker view.
     */
    fun adOpportunityTrackerView(trackerView: AdOpportunityTrackerView)

    /**
     * Called when an ad has been received.
     *
     * @param ad The received ad view or ad model.
     * @param adRatio The ratio (width x height) expressed as an [AdRatio].
     */
    fun onAdReceived(ad: T, adRatio: AdRatio)

    /**
     * Called whenever the ad ratio changes.
     *
     * @param adRatio The provided ratio (width x height) expressed as an [AdRatio].
     */
    fun onAdRatioUpdate(adRatio: AdRatio)

    /**
     * Called when the ad enters fullscreen mode.
     */
    fun onAdExpandedToFullscreen() {}

    /**
     * Called when the ad exits fullscreen mode.
     */
    fun onAdCollapsedFromFullscreen() {}

    /**
     * Called when the ad is closed.
     */
    fun onAdClosed() {}

    /**
     * Called when the ad view is clicked.
     */
    fun onAdClicked() {}

    /**
     * Called when an ad impression is recorded.
     */
    fun onAdImpression() {}

    /**
     * Called when the request/render flow returns an [error][description].
     *
     * @param code Numeric error identifier.
     * @param description Human-readable error message.
     */
    fun onAdError(code: Int, description: String) {}

    /**
     * Called when no ad could be received.
     *
     * @param failReason Human-readable explanation.
     */
    fun onFailToReceiveAd(failReason: String) {}
}
