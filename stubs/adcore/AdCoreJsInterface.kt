// Stand-in for the Melsadex ad SDK's adCore script interface (adcore.AdCoreJsInterface, AdCoreRef,
// AdCoreTask; not in the tree): the calls the adCore script makes on AdCore, published to it as
// "adCoreOutput"; the reference the asset components hold to their AdCore; a task queued on it.
package adcore

interface AdCoreJsInterface {
    fun onAdClicked()
    fun onAdCollapsedFromFullscreen()
    fun onAdExpandedToFullscreen()
    fun onAdImpression()
    fun onError(errorCode: Int, description: String)
    fun onCloseButtonClicked()
    fun onCreativeRatioUpdate(ratio: Float)
    fun onPlaybackPause()
    fun onPlaybackPlay()
    fun onPlayerCompleted()
    fun setProgressBarVisibility(isVisible: Boolean)
    fun onPlayerProgress(progress: Long)
    fun openBrowser(url: String)
    fun hideCredits()
    fun jsTracker(js: String, userAgent: String)
    fun toFullscreen(isFullscreen: Boolean)
}

interface AdCoreRef

fun interface AdCoreTask {
    fun run()
}
