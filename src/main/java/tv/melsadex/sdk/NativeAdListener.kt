package tv.melsadex.sdk

/**
 * Callback interface for native ads, covering request, impression, click and error events.
 *
 * Use [NativeAdListener] when you need to observe request outcomes and data availability.
 */
interface NativeAdListener {
    /**
     * Called when a native ad has been received.
     *
     * @param nativeAd The received native ad.
     */
    fun onAdReceived(nativeAd: NativeAd)

    /**
     * Called when an ad opportunity tracker view is available.
     *
     * @param trackerView The ad opportunity tracker view.
     */
    fun adOpportunityTrackerView(trackerView: AdOpportunityTrackerView)

    /**
     * Called when the ad view is clicked.
     */
    fun onAdClicked()

    /**
     * Called when an ad impression is recorded.
     */
    fun onAdImpression()

    /**
     * Called when the request/render flow returns an [error][description].
     *
     * @param code Numeric error identifier.
     * @param description Human-readable error message.
     */
    fun onAdError(
        code: Int,
        description: String,
    )

    /**
     * Called when no ad could be received.
     *
     * @param failReason Human-readable explanation.
     */
    fun onFailToReceiveAd(failReason: String)
}
