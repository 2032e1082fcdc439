/*
 * While attached, the view polls its parent's visibility; the first visible result stops the poll
 * and tries tracking. Tracking needs both that flag and data from hydratePixels, which may come in
 * either order, so both paths call tryTrackPixels, and hasBeenTracked stops repeat sends.
 */
package tv.melsadex.sdk

import visibility.VisibilityCalculator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import task.PeriodicalTask
import network.HttpManager
import tv.melsadex.sdk.loader.AdSlotVisible
import java.util.concurrent.TimeUnit

/**
 * 1x1 view that fires the ad slot visible pixels once its parent is at least partly visible.
 */
class AdOpportunityTrackerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "AdSlotVisibleView"
        /**
         * Milliseconds, so 5000, set as the client's timeout before each request.
         */
        const val TIMEOUT = 5 * 1000
        const val VISIBILITY_CHECK_PERIOD = 250L
    }

    init {
        this.layoutParams = ViewGroup.LayoutParams(1, 1)
    }

    var adSlotVisibleData: AdSlotVisible? = null
    var hasBeenVisible1Percent: Boolean = false
    var hasBeenTracked: Boolean = false

    private val visibilityPeriodicalTask = PeriodicalTask { checkVisibility() }

    private fun checkVisibility() {
        val currentParent = parent
        // Visible means visibleCount above zero; a parent that is not a View counts as not
        // visible.
        hasBeenVisible1Percent = currentParent is View && VisibilityCalculator.calculate(currentParent, ArrayList()).visibleCount > 0
        if (hasBeenVisible1Percent) {
            // The poll restarts only on a later attach.
            visibilityPeriodicalTask.stop()
            tryTrackPixels()
        }
    }

    private fun sendNetworkRequest(url: String, headers: Map<String, String>) {
        val builder = HttpManager
            .builder()
            .url(url)
        builder.addHeaders(headers)
        val request = builder.build()

        // If client() returns null, nothing is sent and no callback runs.
        HttpManager.client()?.apply { setTimeout(TIMEOUT, TimeUnit.MILLISECONDS) }
            ?.newCall(request)
            ?.enqueue(TrackingCallback())
    }

    private fun tryTrackPixels() {
        val data = adSlotVisibleData
        if (data != null && hasBeenVisible1Percent && !hasBeenTracked) {
            // Set before sending, so a failed request is never retried by later calls.
            hasBeenTracked = true
            sendNetworkRequest(data.adSlotVisibleUrl, data.headers)
            // The error URL, when present, is requested as well, with the same headers.
            data.errorTrackingUrl?.let { errorUrl ->
                sendNetworkRequest(errorUrl, data.headers)
            }
        }
    }

    internal fun hydratePixels(adSlotVisibleData: AdSlotVisible) {
        this.adSlotVisibleData = adSlotVisibleData
        // Covers visibility having been seen before the data arrived.
        tryTrackPixels()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        visibilityPeriodicalTask.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        visibilityPeriodicalTask.stop()
    }
}
