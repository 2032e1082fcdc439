package adlisteners

/**
 * Events an ad reports to its host. Implementations may ignore some of them. onAdError also
 * carries the ad id with the message.
 */
interface AdEventListener {
    /**
     * Called when video playback has reached the end of the video.
     */
    fun onVideoComplete()

    /**
     * Called when the ad has been closed.
     */
    fun onAdClosed()

    /**
     * Called when the ad has been clicked.
     */
    fun onAdClicked()

    /**
     * Called when the ad Collapse from fullscreen mode.
     */
    fun onAdCollapsedFromFullscreen()

    /**
     * Called when an error occurs in the ad.
     *
     * @param description Error message
     */
    fun onAdError(adId: Int, description: String)

    /**
     * Called when the ad expands to fullscreen mode.
     */
    fun onAdExpandedToFullscreen()

    /**
     * Called when the ad has an impression
     */
    fun onAdImpression()

    /**
     * Called when playback has been paused.
     */
    fun onPlaybackPause()

    /**
     * Called when playback has been started.
     */
    fun onPlaybackPlay()
}
