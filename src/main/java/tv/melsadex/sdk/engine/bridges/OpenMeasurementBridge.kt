/*
 * Links ad playback callbacks, most of them exposed to JavaScript through @JavascriptInterface, to
 * an Open Measurement SDK session. setupSession parses the verification resources and builds a
 * web-view or native session context, depending on whether a web view was registered. It then
 * injects the OM scripts and a setup call into that web view, and creates the session and event
 * objects on the main thread. Views passed to registerAdView and registerFriendlyObstruction are
 * kept in fields and replayed by registerAdViewAndObstructionsToOm, so registration and setup can
 * come in either order. Event callbacks do nothing while mediaEvent or adEvent is null, and clean
 * resets all state after a short delay.
 */
package tv.melsadex.sdk.engine.bridges

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.iab.omid.library.teadstv.Omid
import com.iab.omid.library.teadstv.adsession.AdEvents
import com.iab.omid.library.teadstv.adsession.AdSession
import com.iab.omid.library.teadstv.adsession.AdSessionConfiguration
import com.iab.omid.library.teadstv.adsession.AdSessionContext
import com.iab.omid.library.teadstv.adsession.CreativeType
import com.iab.omid.library.teadstv.adsession.FriendlyObstructionPurpose
import com.iab.omid.library.teadstv.adsession.ImpressionType
import com.iab.omid.library.teadstv.adsession.Owner
import com.iab.omid.library.teadstv.adsession.Partner
import com.iab.omid.library.teadstv.adsession.VerificationScriptResource
import com.iab.omid.library.teadstv.adsession.media.InteractionType
import com.iab.omid.library.teadstv.adsession.media.MediaEvents
import com.iab.omid.library.teadstv.adsession.media.PlayerState
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URL
import logging.AdLoggers
import threading.MainThreadExecutor
import threading.SdkCoroutines
import tv.melsadex.sdk.utils.logger.MelsadexLog
import web.AdWebView

class OpenMeasurementBridge(
    internal val context: Context,
    private val loggers: AdLoggers,
) : OpenMeasurementBridgeInterface {
    /**
     * Set only inside setupSession on the main thread; it is null before setup, after clean, or
     * when setup failed, and every session call below is null-safe for that reason.
     */
    internal var adSession: AdSession? = null

    /**
     * Kept so it can be passed to the session again if setupSession runs after registerAdView.
     */
    private var adView: View? = null

    /**
     * Replaced, not appended, on each registerAdView call; these are tagged VIDEO_CONTROLS, unlike
     * the views in the list below.
     */
    private var friendlyVideoControlObstructions: List<View>? = null

    private val friendlyViewObstructions = mutableListOf<View>()

    /**
     * Created only for VIDEO creatives, so for display sessions every media callback below is a
     * no-op.
     */
    internal var mediaEvent: MediaEvents? = null
    internal var adEvent: AdEvents? = null

    /**
     * Assigned only when the registered ad view is an AdWebView; registering a non-web view later
     * leaves an earlier value in place. Its presence selects the HTML path in setupSession.
     */
    internal var webView: AdWebView? = null

    /**
     * Activation is scheduled on the main thread at construction; an IllegalArgumentException is
     * logged and not rethrown, so the bridge is still built.
     */
    init {
        MainThreadExecutor.runOnMainThread {
            try {
                Omid.activate(context)
            } catch (e: IllegalArgumentException) {
                MelsadexLog.e(
                    TAG,
                    "Error during OM initialisation",
                    e,
                )
            }
        }
    }

    /**
     * Runs off the main thread from setupSession. It returns null on any exception, after logging
     * it both locally and to the sumo logger if one is present.
     */
    private fun createAdSessions(
        partner: Partner,
        content: String,
        resources: List<VerificationScriptResource>,
        webView: WebView?,
    ): AdSessionContext? {
        try {
            // With a web view, the context is built from that view and the verification resources
            // are not used here; they reach the page through the JS setup command instead. Without
            // one, a native context gets the OM_JS script and the parsed resources.
            return webView?.let {
                AdSessionContext.a(
                    partner,
                    it,
                    content,
                    "",
                )
            } ?: AdSessionContext.createNativeAdSessionContext(
                partner,
                MainThreadExecutor.loadScript(context, OM_JS),
                resources,
                content,
                "",
            )
        } catch (e: Exception) {
            MelsadexLog.e(
                TAG,
                "Error during OM ad session creation",
                e,
            )
            loggers.sumoLogger?.error(
                "OpenMeasurementBridge.createAdSessions",
                "Error during OM ad session creation",
                e,
            )
            return null
        }
    }

    /**
     * VIDEO always maps to VIDEO; DISPLAY becomes HTML_DISPLAY when a web view is registered and
     * NATIVE_DISPLAY otherwise.
     */
    private fun getOMCreativeType(
        adType: AdType,
        isHtmlIntegration: Boolean,
    ) = when (adType) {
        AdType.VIDEO -> CreativeType.VIDEO
        AdType.DISPLAY -> if (isHtmlIntegration) CreativeType.HTML_DISPLAY else CreativeType.NATIVE_DISPLAY
    }

    /**
     * Expects a JSON array of objects with resourceUrl, vendorKey and verificationParameters; a
     * JSON null yields an empty list. A missing required field or a malformed URL throws, and
     * setupSession's catch handles it.
     */
    private fun getVerificationScript(verificationScript: String): List<VerificationScriptResource> =
        Moshi
            .Builder()
            .build()
            .adapter<List<OpenMeasurementBridge.VerificationScript>>(
                Types.newParameterizedType(
                    List::class.java,
                    OpenMeasurementBridge.VerificationScript::class.java,
                ),
            ).fromJson(verificationScript)
            ?.map {
                // Null or empty parameters drop the vendorKey too:
                // {"vendorKey":"k","verificationParameters":""} becomes a resource built from the
                // URL alone.
                if (it.verificationParameters.isNullOrEmpty()) {
                    VerificationScriptResource.createVerificationScriptResourceWithoutParameters(URL(it.resourceUrl))
                } else {
                    VerificationScriptResource.createVerificationScriptResourceWithParameters(
                        it.vendorKey,
                        URL(it.resourceUrl),
                        it.verificationParameters,
                    )
                }
            }.orEmpty()

    /**
     * Called from registerAdView and from setupSession, whichever comes second, so the stored
     * views reach the session once it exists; with no session every call is skipped.
     */
    internal fun registerAdViewAndObstructionsToOm() {
        adView?.let { adSession?.a(it) }
        adSession?.b()
        // Video-control views are tagged VIDEO_CONTROLS, and views from
        // registerFriendlyObstruction are tagged OTHER, both with a null reason.
        friendlyVideoControlObstructions?.forEach {
            adSession?.addFriendlyObstruction(
                it,
                FriendlyObstructionPurpose.VIDEO_CONTROLS,
                null,
            )
        }
        friendlyViewObstructions.forEach {
            adSession?.addFriendlyObstruction(
                it,
                FriendlyObstructionPurpose.OTHER,
                null,
            )
        }
    }

    @JavascriptInterface
    override fun acceptInvitation() {
        MainThreadExecutor.runOnMainThread {
            mediaEvent?.adUserInteraction(InteractionType.INVITATION_ACCEPTED)
        }
    }

    /**
     * Resets run on the main looper 100 ms later, so anything registered in that window is
     * discarded as well; afterwards callbacks are no-ops until setupSession runs again.
     */
    fun clean() {
        Handler(Looper.getMainLooper()).postDelayed(
            {
                adSession?.a()
                adSession = null
                adView = null
                webView = null
                mediaEvent = null
                adEvent = null
                friendlyVideoControlObstructions = null
                friendlyViewObstructions.clear()
            },
            100L,
        )
    }

    /**
     * Each stored view is passed to the session's b before the list is emptied, so a later replay
     * does not add them again.
     */
    fun clearFriendlyViewObstructions() {
        friendlyViewObstructions.forEach {
            adSession?.b(it)
        }
        friendlyViewObstructions.clear()
    }

    @JavascriptInterface
    override fun click() {
        MainThreadExecutor.runOnMainThread {
            mediaEvent?.adUserInteraction(InteractionType.CLICK)
        }
    }

    @JavascriptInterface
    override fun complete() {
        MainThreadExecutor.dispatchOnMainThread {
            mediaEvent?.a()
        }
    }

    /**
     * Same delayed reset as clean.
     */
    @JavascriptInterface
    override fun finishSession() {
        clean()
    }

    @JavascriptInterface
    override fun firstQuartile() {
        MainThreadExecutor.dispatchOnMainThread {
            mediaEvent?.b()
        }
    }

    @JavascriptInterface
    override fun impression() {
        MainThreadExecutor.dispatchOnMainThread {
            adEvent?.a()
        }
    }

    @JavascriptInterface
    override fun midpoint() {
        MainThreadExecutor.dispatchOnMainThread {
            mediaEvent?.c()
        }
    }

    @JavascriptInterface
    override fun pause() {
        MainThreadExecutor.dispatchOnMainThread {
            mediaEvent?.d()
        }
    }

    @JavascriptInterface
    override fun playerStateChanged(isFullscreen: Boolean) {
        MainThreadExecutor.runOnMainThread {
            mediaEvent?.playerStateChange(if (isFullscreen) PlayerState.FULLSCREEN else PlayerState.NORMAL)
        }
    }

    /**
     * The views are stored before the main-thread dispatch, so a session created later still picks
     * them up through the replay.
     */
    fun registerAdView(
        adView: View?,
        friendlyVideoControlObstruction: List<View>? = null,
    ) {
        this.adView = adView
        this.friendlyVideoControlObstructions = friendlyVideoControlObstruction
        if (adView is AdWebView) {
            this.webView = adView
        }
        MainThreadExecutor.dispatchOnMainThread {
            registerAdViewAndObstructionsToOm()
        }
    }

    /**
     * Appended to the list for later replays and also added at once if a session already exists.
     */
    fun registerFriendlyObstruction(friendlyObstruction: View) {
        friendlyViewObstructions.add(friendlyObstruction)
        MainThreadExecutor.dispatchOnMainThread {
            adSession?.addFriendlyObstruction(
                friendlyObstruction,
                FriendlyObstructionPurpose.OTHER,
                null,
            )
        }
    }

    @JavascriptInterface
    override fun resume() {
        MainThreadExecutor.dispatchOnMainThread {
            mediaEvent?.e()
        }
    }

    /**
     * Each call launches a new coroutine on SdkCoroutines.context; parsing and context creation
     * happen there, and WebView and session work moves to Dispatchers.Main.
     */
    @JavascriptInterface
    override fun setupSession(
        adType: String,
        partnerName: String,
        verificationScriptResources: String,
        contentUrl: String,
    ) {
        CoroutineScope(SdkCoroutines.context).launch {
            try {
                val resources = getVerificationScript(verificationScriptResources)
                // The same version string is sent to the JS setup command below.
                val partner = Partner.createPartner(partnerName, "5.1.4")
                // This local shadows the class's context property, which is why the Android
                // context is reached through this@OpenMeasurementBridge below.
                val context: AdSessionContext? =
                    createAdSessions(
                        partner,
                        contentUrl,
                        resources,
                        webView,
                    )
                // An unknown value throws here and ends the setup through the catch.
                val adType = AdType.fromString(adType)
                val isHtmlIntegration = webView != null
                val openMeasurementCreativeType =
                    getOMCreativeType(adType, isHtmlIntegration)
                // The media events owner is NATIVE only for video; display sessions get NONE,
                // which matches mediaEvent staying null for them.
                val config =
                    AdSessionConfiguration.createAdSessionConfiguration(
                        openMeasurementCreativeType,
                        ImpressionType.ONE_PIXEL,
                        Owner.NATIVE,
                        if (openMeasurementCreativeType == CreativeType.VIDEO) Owner.NATIVE else Owner.NONE,
                        false,
                    )
                withContext(Dispatchers.Main) {
                    // The two scripts are injected before the command that calls
                    // OM_WRAPPER.setupSession, so that call comes after them; a null script throws
                    // and aborts the whole setup.
                    webView?.evaluateJavascript(
                        MainThreadExecutor.loadScript(this@OpenMeasurementBridge.context, OM_JS)!!,
                        null,
                    )
                    webView?.evaluateJavascript(
                        MainThreadExecutor.loadScript(this@OpenMeasurementBridge.context, OM_SESSION_CLIENT_JS)!!,
                        null,
                    )
                    webView?.evaluateJavascript(
                        setupJSSessionCommand(
                            adType,
                            partnerName,
                            verificationScriptResources,
                            contentUrl,
                            "5.1.4",
                        ),
                        null,
                    )
                    // Created on the main thread, after the script injection has been queued.
                    adSession = AdSession.createAdSession(config, context)

                    // Views registered before setup are attached now, before the event objects are
                    // made and before the session's c and adEvent's b are called.
                    registerAdViewAndObstructionsToOm()

                    adEvent = AdEvents.createAdEvents(adSession)
                    if (openMeasurementCreativeType == CreativeType.VIDEO) mediaEvent = MediaEvents.createMediaEvents(adSession)
                    adSession!!.c()
                    adEvent!!.b()
                }
            } catch (e: Exception) {
                // Any failure, including an invalid adType, a bad resource URL or a null context,
                // leaves adSession and the event objects unset.
                MelsadexLog.e(
                    TAG,
                    "Error during OM initialisation ad session context creation",
                    e,
                )
                loggers.sumoLogger?.error(
                    "OpenMeasurementBridge.setupSession",
                    "Setup OM session error",
                    e,
                )
            }
        }
    }

    @JavascriptInterface
    override fun skipped() {
        MainThreadExecutor.dispatchOnMainThread {
            mediaEvent?.f()
        }
    }

    /**
     * The duration is converted without scaling: 30 becomes 30.0f.
     */
    @JavascriptInterface
    override fun start(
        duration: Int,
        volume: Float,
    ) {
        MainThreadExecutor.dispatchOnMainThread {
            mediaEvent?.start(duration.toFloat(), volume)
        }
    }

    @JavascriptInterface
    override fun thirdQuartile() {
        MainThreadExecutor.dispatchOnMainThread {
            mediaEvent?.g()
        }
    }

    /**
     * Only the mute state arrives, so the volume passed on is either 0 or 1, never an intermediate
     * level.
     */
    @JavascriptInterface
    override fun volumeChanged(muted: Boolean) {
        MainThreadExecutor.dispatchOnMainThread {
            mediaEvent?.volumeChange(if (muted) 0f else 1f)
        }
    }

    enum class AdType(
        val key: String,
    ) {
        VIDEO("video"),
        DISPLAY("display"),
        ;

        companion object {
            /**
             * The lookup is exact and case-sensitive: "video" gives VIDEO, while "Video" throws
             * IllegalStateException.
             */
            fun fromString(value: String): AdType = entries.associateBy { it.key }[value] ?: error("Invalid AdType value")
        }
    }

    /**
     * Used with Moshi; resourceUrl and vendorKey must be present and non-null in the JSON, while
     * verificationParameters may be absent or null.
     */
    @JsonClass(generateAdapter = true)
    data class VerificationScript(
        val resourceUrl: String,
        val vendorKey: String,
        val verificationParameters: String?,
    )

    companion object {
        const val OM_JS = "omsdk-v1.js"
        const val OM_SESSION_CLIENT_JS = "omid-session-client-v1.js"
        const val OM_WRAPPER = "omWrapper"
        const val TAG = "OpenMeasurementBridge"

        /**
         * For VIDEO, a partner named Ac'me, resources "[]", content "u" and version "v", this
         * gives omWrapper.setupSession('video', 'Ac\'me', [], 'u', 'v'). The resources string is
         * inserted as a literal with no quotes.
         */
        fun setupJSSessionCommand(
            adType: AdType,
            partnerName: String,
            verificationScriptResources: String,
            contentUrl: String,
            sdkVersion: String,
        ) = "$OM_WRAPPER.setupSession('${adType.key}', '${escapeJs(partnerName)}', $verificationScriptResources, '${escapeJs(contentUrl)}', '$sdkVersion')"

        /**
         * Backslashes are doubled before quotes are escaped; in the other order, the backslash
         * added for a quote would be doubled too. So a'b becomes a\'b.
         */
        private fun escapeJs(value: String): String = value.replace("\\", "\\\\").replace("'", "\\'")
    }
}
