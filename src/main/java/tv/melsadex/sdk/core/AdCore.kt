/*
 * Runs one ad's logic inside a JavaScript engine and connects it to native Android code.
 * Construction starts coreJob, which loads the ad core script off the main thread, registers the
 * bridges and this object as JS interfaces, evaluates the script, and then defines a global adCore
 * from the placement id, the encoded raw ad and the settings JSON. The notify methods send native
 * events into the script as calls on that adCore variable. The JavascriptInterface methods take
 * the script's callbacks and pass them to adListener, ownerAd, the in-read view or the browser,
 * and some of them are posted to the main thread first.
 */
package tv.melsadex.sdk.core

import adcore.AdCoreJsInterface
import adcore.AdCoreRef
import adlisteners.DefaultAdEventListener
import android.content.Context
import android.webkit.JavascriptInterface
import app.common.BrowserUtils
import com.squareup.moshi.Moshi
import tv.melsadex.sdk.AdPlacementSettings
import tv.melsadex.sdk.core.model.Ad
import tv.melsadex.sdk.core.model.AssetType
import tv.melsadex.sdk.core.model.VideoAsset
import tv.melsadex.sdk.engine.bridges.AdPlayerBridge
import tv.melsadex.sdk.engine.bridges.Bridges
import tv.melsadex.sdk.engine.bridges.OpenMeasurementBridge
import tv.melsadex.sdk.engine.bridges.PlayerBridge
import tv.melsadex.sdk.engine.bridges.UtilsBridge
import tv.melsadex.sdk.engine.bridges.network.NetworkBridge
import tv.melsadex.sdk.renderer.InReadAdView
import tracking.PlayerProgressListener
import adlisteners.SDKRuntimeError
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.userConsent.TCFVersionAdapter
import ad.video.VideoAdComponent
import browser.BrowserOpenTask
import browser.BrowserOpener
import jsengine.JsCall
import jsengine.JsEngine
import jsengine.JsScript
import jsengine.Tracker
import jsengine.escapeJs
import loader.loadAdCoreJs
import logging.AdLoggers
import utils.CoroutineContexts
import threading.MainThreadExecutor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("DEPRECATION")
class AdCore internal constructor(
        private val context: Context,
        private val placementId: Int,
        private val ad: Ad,
        internal val placementSettings: AdPlacementSettings,
        private val assetVersion: String,
        private val bridges: Bridges,
        loggers: AdLoggers
) : AdCoreJsInterface, AdCoreRef, UtilsBridge.Listener, NetworkBridge.Listener {

    /**
     * Single engine shared by coreJob's setup and every notify call, so all scripts of this core
     * run in the same JS context.
     */
    internal val jsEngine = JsEngine(context, placementSettings.debugModeEnabled, loggers.sumoLogger)
    private val browserOpener = BrowserOpener()
    /**
     * The Tracker is built only when jsTracker is first called.
     */
    private val trackerLazy = lazy { Tracker(context) }
    /**
     * Exists only when some video asset has a non-JavaScript MIME type; because && short-circuits,
     * the VideoAsset cast runs only for assets whose type passed isVideo().
     */
    private val playerBridge = if (ad.assets.any { it.assetType.isVideo() && !(it as VideoAsset).isJavascriptMimeType }) {
        PlayerBridge()
    } else null

    /**
     * Built with the application context, and only when at least one video asset has OM enabled.
     */
    internal val openMeasurementBridge =
            if (ad.assets.any { it.assetType.isVideo() && (it as VideoAsset).omEnabled }) {
                OpenMeasurementBridge(context.applicationContext, loggers)
            } else null

    /**
     * Counterpart of playerBridge for JavaScript MIME video assets; an ad mixing both kinds of
     * video asset gets both bridges.
     */
    private val adPlayerBridge = if (ad.assets.any { it.assetType.isVideo() && (it as VideoAsset).isJavascriptMimeType }) {
        AdPlayerBridge()
    } else null

    /**
     * Callbacks forwarded to this listener are dropped while it is null.
     */
    var adListener: DefaultAdEventListener? = null
    var inReadAdView: InReadAdView? = null

    /** The ad this core runs, which its listener reports to. */
    internal var ownerAd: MelsadexAd? = null
    /**
     * Ignores its receiver and returns ownerAd, so adListener?.melsadexAd is null whenever either
     * adListener or ownerAd is unset.
     */
    private val DefaultAdEventListener.melsadexAd: MelsadexAd? get() = ownerAd

    companion object {
        /**
         * Shared Moshi built on first use, without TCFVersionAdapter, and used only for
         * AssetDisplay JSON.
         */
        val moshiLazy = lazy { Moshi.Builder().build() }

        /**
         * Wraps a call on the global adCore, e.g. "notifyPlayerProgress(5)" becomes
         * "adCore.notifyPlayerProgress(5);".
         */
        fun createScript(script: String): JsCall {
            return JsCall("adCore.$script;")
        }
    }

    @Suppress("unused")
    interface FullscreenControl {
        fun showFullscreen()
    }

    /**
     * Starts as soon as the object is constructed; a null script from loadAdCoreJs throws and ends
     * the job before any interface is registered.
     */
    internal val coreJob = CoroutineScope(CoroutineContexts.adCore).launch {
        val js = withContext(Dispatchers.IO) {
            loadAdCoreJs(assetVersion, context)
        } ?: throw RuntimeException("adCoreJs retrieved is null")

        bridges.setupInterface(jsEngine)
        playerBridge?.let {
            jsEngine.addInterface("player", it)
        }

        adPlayerBridge?.let {
            jsEngine.addInterface("adPlayer", it)
        }

        openMeasurementBridge?.let {
            jsEngine.addInterface("openMeasurement", it)
        }

        // Exposes this object's JavascriptInterface methods to the script under the name
        // adCoreOutput.
        jsEngine.addInterface("adCoreOutput", this@AdCore)

        // Waiting here keeps the createAdCore call from running before the loaded script has
        // finished evaluating.
        jsEngine.evaluateAndWait(JsScript(js))

        val adEncoded = MainThreadExecutor.encodeBase64(ad.raw)
        // A separate Moshi with TCFVersionAdapter is built for the settings, because moshiLazy
        // does not include that adapter.
        val moshi = Moshi.Builder()
            .add(TCFVersionAdapter)
            .build()
        val settingsJson = moshi.adapter(AdPlacementSettings::class.java).toJson(placementSettings)
        // The settings JSON is escaped because it sits inside single quotes; this statement
        // defines the adCore variable that every createScript call refers to.
        val createAdCoreCommand = JsCall("var adCore = AdCoreModule.createAdCore($placementId, '$adEncoded' ,'${settingsJson.escapeJs()}')")

        jsEngine.evaluateAndWait(createAdCoreCommand)
        MelsadexLog.d("AdCore", "AdCore ready")
        (bridges.utilsBridge as? UtilsBridge)?.listener = this@AdCore
        (bridges.networkBridge as? NetworkBridge)?.listener = this@AdCore
        jsEngine.evaluate(createScript("notifyViewAttached()"))

        // Logged once every setup step above has completed.
        bridges.loggerBridge.performance("p20")
    }

    fun notifyAssetClicked2(assetIndex: Int) {
        // Sent without waiting for the script to finish, like every notify method below.
        val script = createScript("notifyAssetClicked($assetIndex)")

        jsEngine.evaluate(script)
    }

    fun notifyPlayerRedirect2(url: String) {
        // The URL is escaped because it is placed inside single quotes.
        val script = createScript("notifyPlayerRedirect('${url.escapeJs()}')")

        jsEngine.evaluate(script)
    }

    fun notifyPlayerProgress2(progress: Long) {
        val script = createScript("notifyPlayerProgress($progress)")

        jsEngine.evaluate(script)
    }

    fun notifySdkRuntimeError(error: SDKRuntimeError) {
        // A null message becomes an empty string, while id and componentId are inserted unquoted.
        jsEngine.evaluate(createScript("notifySdkRuntimeError(${error.id},'${(error.message ?: "").escapeJs()}',${error.componentId})"))
    }

    fun notifyAssetsDisplayChanged(display: Map<Int, AssetDisplay>) {
        // Builds the outer JSON object by hand, keyed by asset index, e.g. {1 to AssetDisplay(1,
        // 300, 250)} gives {"1":{"visibility":1,"width":300,"height":250}}; an empty map gives {}.
        val json = moshiLazy.value.adapter(AssetDisplay::class.java).let { a -> display.entries.joinToString(",", "{", "}") { "\"${it.key}\":" + a.toJson(it.value) } }
        jsEngine.evaluate(createScript("notifyAssetsDisplayChanged('${json.escapeJs()}')"))
    }

    override fun notifyAlertButtonTapped(identifier: String, button: Int) {
        val script = createScript("notifyAlertButtonTapped('${identifier.escapeJs()}',$button)")

        jsEngine.evaluate(script)
    }

    /**
     * The status is passed by its enum name as a quoted string.
     */
    override fun notifyWebSocketMessageReceived(identifier: String, status: NetworkBridge.Status, message: String) {
        val script = createScript(
            "notifyWebSocketMessageReceived('${identifier.escapeJs()}','${status.name}','${message.escapeJs()}')"
        )

        jsEngine.evaluate(script)
    }

    @JavascriptInterface
    override fun onAdClicked() {
        // Posted to the main thread, unlike onAdCollapsedFromFullscreen and the other callbacks
        // that call the listener directly on the calling thread.
        MainThreadExecutor.post {
            adListener?.onAdClicked()
        }
    }

    @JavascriptInterface
    override fun onAdCollapsedFromFullscreen() {
        adListener?.onAdCollapsedFromFullscreen()
    }

    @JavascriptInterface
    override fun onAdExpandedToFullscreen() {
        adListener?.onAdExpandedToFullscreen()
    }

    @JavascriptInterface
    override fun onAdImpression() {
        MainThreadExecutor.post {
            adListener?.onAdImpression()
        }
    }

    @JavascriptInterface
    override fun onError(errorCode: Int, description: String) {
        adListener?.onAdError(errorCode, description)
    }

    @JavascriptInterface
    override fun onCloseButtonClicked() {
        adListener?.onAdClosed()
    }

    @JavascriptInterface
    override fun onCreativeRatioUpdate(ratio: Float) {
        // Goes to the owning ad rather than the listener, so it needs both adListener and ownerAd
        // to be set.
        MainThreadExecutor.post {
            adListener?.melsadexAd?.onCreativeRatioUpdate(ratio)
        }
    }

    @JavascriptInterface
    override fun onPlaybackPause() {
        adListener?.onPlaybackPause()
    }

    @JavascriptInterface
    override fun onPlaybackPlay() {
        adListener?.onPlaybackPlay()
    }

    @JavascriptInterface
    override fun onPlayerCompleted() {
        adListener?.onVideoComplete()
    }

    @JavascriptInterface
    override fun setProgressBarVisibility(isVisible: Boolean) {
        // Uses the first VIDEO component of the owning ad that is a VideoAdComponent; muted is set
        // right away on the calling thread, while show or hide is posted to the main thread.
        adListener?.melsadexAd?.assetsComponents?.let { assets ->
            assets.components
                    .filter { it.type == AssetType.VIDEO && it is VideoAdComponent }
                    .firstNotNullOfOrNull { it as? VideoAdComponent }
                    ?.let { component ->
                        component.adBadge?.let { adBadge ->
                            if (isVisible) {
                                adBadge.muted = false
                                MainThreadExecutor.post { adBadge.show() }
                            } else {
                                adBadge.muted = true
                                MainThreadExecutor.post { adBadge.hide() }
                            }
                        }
                    }
        }
    }

    @JavascriptInterface
    override fun onPlayerProgress(progress: Long) {
        // Each item of the inner player component that implements PlayerProgressListener gets the
        // progress on the calling thread; other items are skipped.
        adListener?.melsadexAd?.let { melsadexAd ->
            melsadexAd.innerPlayerComponent?.let { innerPlayerComponent ->
                for (progressListener in innerPlayerComponent.items) {
                    (progressListener as? PlayerProgressListener)?.onProgress(progress)
                }
            }
        }
    }

    @JavascriptInterface
    override fun openBrowser(url: String) {
        // Every URL goes through the one browserOpener held by this core.
        BrowserUtils.dispatchUrl(url, BrowserOpenTask(context, browserOpener))
    }

    @JavascriptInterface
    override fun hideCredits() {
        adListener?.melsadexAd?.hideCredits()
    }

    @JavascriptInterface
    override fun jsTracker(js: String, userAgent: String) {
        val tracker = trackerLazy.value

        // The tracker's web view is created on first use
        if (tracker.webView == null) {
            // The webView check runs on the calling thread, while init is posted to the main
            // thread.
            MainThreadExecutor.post { tracker.init() }
        }

        // Posted after any init posted just above.
        MainThreadExecutor.post { tracker.write(userAgent, js) }
    }

    @JavascriptInterface
    override fun toFullscreen(isFullscreen: Boolean) {
        // Only true triggers a change here; leaving fullscreen reaches native code through
        // onAdCollapsedFromFullscreen instead.
        if (isFullscreen) MainThreadExecutor.post { inReadAdView?.showFullscreen() }
    }

}
