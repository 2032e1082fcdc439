/*
 * Tracks where an ad slot view sits relative to its first scrollable parent and sends those
 * bounds, in dp, as a JSON object to window.melsadexVPAIDPlayer.setSlotBounds. attach records the
 * view and its scroll parent through weak references, adds a scroll listener to the view tree and
 * sends a first update. updateBounds recomputes the bounds into a reused SlotBounds and sends only
 * when they changed and the width is positive. The attach-state callbacks find the scroll parent
 * again and add or remove the scroll listener as the view enters or leaves a window.
 */
package tv.melsadex.sdk.core.components.player.adplayer.studio

import android.view.View
import android.view.ViewGroup
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.lang.ref.WeakReference
import jsbridge.JsEvaluationTask
import jsbridge.JsEvaluator
import scroll.ScrollChangeListener
import threading.MainThreadExecutor
import tv.melsadex.sdk.utils.ViewUtils

/**
 * Reports the bounds of the slot view, relative to its first scrollable parent, to the VPAID player.
 */
class StudioSlotBounds(
    private val jsEvaluator: JsEvaluator
) : View.OnAttachStateChangeListener {

    /**
     * Serialized with a Moshi generated adapter, so the property names become the JSON keys in the
     * script call.
     */
    @JsonClass(generateAdapter = true)
    data class SlotBounds(
        var left: Int = 0,
        var top: Int = 0,
        var right: Int = 0,
        var bottom: Int = 0,
        var viewportHeight: Int = 0,
        var viewportWidth: Int = 0,
        var width: Int = 0,
        var height: Int = 0
    )

    /**
     * Weak references keep this object from holding the view alive, and once the view is cleared
     * updateBounds does nothing.
     */
    var viewRef: WeakReference<View?> = WeakReference(null)
    var scrollParentRef: WeakReference<View?> = WeakReference(null)
    private val currentBounds = SlotBounds()
    /**
     * lastBounds holds the values last sent and is compared with currentBounds by data-class
     * equality.
     */
    private val lastBounds = SlotBounds()
    private val scrollParentLocation = IntArray(2) { 0 }
    private val viewLocation = IntArray(2) { 0 }
    private val scrollListener = ScrollChangeListener(this)

    companion object {
        /**
         * Shared Moshi instance, created on first use.
         */
        private val moshiLazy = lazy { Moshi.Builder().build() }
    }

    fun attach(view: ViewGroup) {
        viewRef = WeakReference(view)
        view.viewTreeObserver?.addOnScrollChangedListener(scrollListener)
        scrollParentRef = WeakReference(ViewUtils.getFirstScrollableParent(view))
        updateBounds()
    }

    fun updateBounds() {
        viewRef.get()?.run {
            getLocationOnScreen(viewLocation)
            // When there is no scroll parent, scrollParentLocation keeps its previous contents
            // (zeros at first), so positions fall back to screen coordinates.
            scrollParentRef.get()?.getLocationOnScreen(scrollParentLocation)

            // Store all bounds in pixels at first
            currentBounds.width = width
            currentBounds.height = height

            scrollParentRef.get()?.run {
                currentBounds.viewportWidth = width
                currentBounds.viewportHeight = height
            } ?: run {
                currentBounds.viewportWidth = this@run.width
                currentBounds.viewportHeight = this@run.height
            }

            // Position relative to the first scrollable parent
            currentBounds.left = viewLocation[0] - scrollParentLocation[0]
            currentBounds.right = currentBounds.left + width
            currentBounds.top = viewLocation[1] - scrollParentLocation[1]
            currentBounds.bottom = currentBounds.top + height

            // Convert pixels to DP
            val density = resources.displayMetrics.density
            currentBounds.left = (currentBounds.left / density).toInt()
            currentBounds.top = (currentBounds.top / density).toInt()
            currentBounds.right = (currentBounds.right / density).toInt()
            currentBounds.bottom = (currentBounds.bottom / density).toInt()
            currentBounds.viewportHeight = (currentBounds.viewportHeight / density).toInt()
            currentBounds.viewportWidth = (currentBounds.viewportWidth / density).toInt()
            currentBounds.width = (currentBounds.width / density).toInt()
            currentBounds.height = (currentBounds.height / density).toInt()

            // Nothing is sent when the bounds are unchanged or the width is zero, as before layout
            // or when a width is below 1 dp, so zero-width bounds never reach lastBounds.
            if (lastBounds != currentBounds && currentBounds.width > 0) {
                // The fields are copied one at a time because lastBounds is a reused val.
                // Assigning currentBounds to it would alias the two objects, and the change check
                // would then always see them as equal.
                lastBounds.left = currentBounds.left
                lastBounds.top = currentBounds.top
                lastBounds.right = currentBounds.right
                lastBounds.bottom = currentBounds.bottom
                lastBounds.viewportHeight = currentBounds.viewportHeight
                lastBounds.viewportWidth = currentBounds.viewportWidth
                lastBounds.width = currentBounds.width
                lastBounds.height = currentBounds.height

                // The JSON string is built now from currentBounds, so the queued script carries
                // this update's values even if a later update changes currentBounds before the
                // task runs.
                MainThreadExecutor.execute(
                    task = JsEvaluationTask(
                        jsEvaluator = jsEvaluator,
                        javaScript = "window.melsadexVPAIDPlayer.setSlotBounds(" +
                            "${moshiLazy.value.adapter(SlotBounds::class.java).toJson(currentBounds)})"
                    )
                )
            }
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        // Retrieve scroll parent for new view
        viewRef.get()?.run {
            // A re-attached view may sit under a different scrollable parent and have a new
            // ViewTreeObserver, so both are looked up again.
            scrollParentRef = WeakReference(ViewUtils.getFirstScrollableParent(this))
            viewTreeObserver?.addOnScrollChangedListener(scrollListener)
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        // Removing the listener on detach stops scroll callbacks while the view is out of a
        // window.
        viewRef.get()?.viewTreeObserver?.removeOnScrollChangedListener(scrollListener)
    }
}
