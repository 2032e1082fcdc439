// Stand-in for smaller pieces of the Ogury SDK's display code (com.ogury.display.internal), which no
// registry serves: the types its holders and factories name (ad store, view, loader, tracker, OMID
// events, the core and its holder), the ad listener that ForwardingAdListener relays, the overlay
// config and the SDK's own activity base, and the MRAID gesture handler (it handles no gesture).
package com.ogury.display.internal

import android.app.Activity
import android.os.Bundle

internal class AdStore

internal object DependencyDefaults

internal object BundleHolder {
    @JvmField
    val bundle = Bundle()
}

interface PlayPodcastClickAction {
    fun onAdAvailable()
    fun onAdClicked()
    fun onAdClosed()
    fun onAdDisplayed()
    fun onAdError(code: Int)
    fun onAdLoaded()
    fun onAdNotAvailable()
    fun onAdNotLoaded()
}

interface AdLoadedAction : () -> Unit

class AdView

interface AdLoader

interface ViewportListener

class MraidGestureHandler : GestureHandler {
    override fun handle(action: String, webView: AdWebView, ad: Ad): Boolean = false
}

class AdTracker

object GestureActions

class OmidEvents

internal class SdkConfig {
    class OverlayActivityConfig(
        val includeAllActivities: Boolean,
        val includedActivities: List<String>,
        val excludedActivities: List<String>,
    )
}

/** The SDK's own activities, which never get an overlay. */
internal abstract class NoOpJsEngine : Activity()

internal object ActivityNames {
    fun nameOf(activity: Activity): String = activity.javaClass.name
}

internal class AdCore

internal object AdCoreHolder {
    var instance: AdCore? = null
}
