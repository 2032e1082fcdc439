/*
 * Wraps a parsed ad payload in a view-facing object. prepareAd parses the JSON, builds an AdCore,
 * creates the concrete ad through a factory, links the core back to it and waits for the core job.
 * The init block turns each asset into a component and hands the container and the asset group to
 * a VisibilityHandler. AdCore events pass through adCoreListener to the app's listener, and errors
 * or a close end in clean(). Tracking starts on lifecycle ON_START or, for the flutter plugin, at
 * container registration, and after clean() the container can no longer be registered.
 */
package tv.melsadex.sdk.core

import assetcomponents.AdChoicesComponent
import assetcomponents.AdChoicesView
import assetcomponents.BasicAssetComponent
import javascript.JsEvaluator
import ad.video.AdComponent
import ad.video.VideoAdComponent
import adlisteners.AdEventListener
import adlisteners.DefaultAdEventListener
import visibility.VisibilityHandler
import threading.MainThreadExecutor
import helpers.SdkDispatchers
import helpers.VisibilityTracker
import tracking.PlayerProgressListener
import session.SdkSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import tv.melsadex.sdk.AdPlacementSettings
import tv.melsadex.sdk.R
import tv.melsadex.sdk.core.components.AssetComponent
import tv.melsadex.sdk.core.components.ImageComponent
import tv.melsadex.sdk.core.components.TextComponent
import tv.melsadex.sdk.core.model.AdChoiceAsset
import tv.melsadex.sdk.core.model.Ad
import tv.melsadex.sdk.core.model.AssetType
import tv.melsadex.sdk.core.model.BasicAsset
import tv.melsadex.sdk.core.model.ImageAsset
import tv.melsadex.sdk.core.model.TextAsset
import tv.melsadex.sdk.core.model.VideoAsset
import tv.melsadex.sdk.engine.bridges.Bridges
import tv.melsadex.sdk.utils.ViewUtils
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.sumologger.SumoLogger
import logging.AdLoggers
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference
import java.util.UUID

abstract class MelsadexAd internal constructor(
    context: Context,
    loggers: AdLoggers,
    val adCore: AdCore,
    adContent: Ad,
    assetVersion: String,
    requestIdentifier: UUID
) {
    /**
     * Assigned in init from the constructor argument of the same name.
     */
    val requestIdentifier: UUID
    private val containerComponent: AssetComponent
    val assetsComponents: AdChoicesView
    private val visibilityHandler: VisibilityHandler
    private var fakeFlutterLifecycleOwner: LifecycleOwner? = null
    /**
     * Set by registerLifecycle; clean() removes the observer from whatever lifecycle is held here.
     */
    private var lifeCycle: Lifecycle? = null

    companion object {
        private const val TAG = "MelsadexAd"
        /**
         * Id given to the synthetic CONTAINER asset behind containerComponent.
         */
        private const val CONTAINER_ID = -1

        internal suspend fun <T : MelsadexAd> prepareAd(
            context: Context,
            loggers: AdLoggers,
            format: Int,
            adJson: String,
            placementSettings: AdPlacementSettings,
            assetVersion: String,
            bridges: Bridges,
            factory: MelsadexAdFactory<T>
        ): T {
            val sumoLogger = loggers.sumoLogger
            val ad = try {
                val adAsset = Ad.moshi.adapter(Ad.Companion.PartialAd::class.java).nonNull().fromJson(adJson)!!
                val assets = Ad.parseAssets(adAsset, sumoLogger)
                // When the payload carries a placement id, it is written into the current session
                // info and, as a string, into the latest logger's base params under "pid".
                adAsset.placementId?.let { pid ->
                    SdkSession.current?.info?.placementId = pid
                    SumoLogger.latestInstance?.baseParams?.set("pid", pid.toString())
                }
                Ad(
                    assets,
                    adAsset.adLoaderContext,
                    adJson
                )
            } catch (e: Exception) {
                throw RuntimeException("Error during ad or assets parsing", e)
            }

            val adCore = AdCore(context, format, ad, placementSettings, assetVersion, bridges, loggers)

            val melsadexAd = factory.create(
                context,
                loggers,
                adCore,
                ad,
                assetVersion
            )
            // The core's listener and owner are set before waiting, so the core can reach this ad
            // while coreJob is still running.
            adCore.adListener = melsadexAd.adCoreListener
            adCore.ownerAd = melsadexAd
            MelsadexLog.d("AdCore", "Waiting AdCore ready")
            // If coreJob has not completed within 10000 ms, withTimeout throws and no ad is
            // returned to the caller.
            withTimeout(10000L) {
                adCore.coreJob.join()
            }
            return melsadexAd
        }

        internal interface MelsadexAdFactory<T : MelsadexAd> {
            fun create(context: Context, loggers: AdLoggers, adCore: AdCore, adContent: Ad, assetVersion: String): T
        }
    }

    /**
     * First asset component whose type is VIDEO and that is an AdComponent, or null when there is
     * none; assigned at the end of init.
     */
    val innerPlayerComponent: AdComponent?
    private var isCleaned = false
    private var adListener: AdEventListener? = null

    /**
     * ON_START starts tracking on the main thread, ON_STOP posts the stop to the main looper, and
     * ON_DESTROY stops and removes that owner's tracker on the calling thread.
     */
    private val lifeCycleObserver = LifecycleEventObserver { source, event ->
        when (event) {
            Lifecycle.Event.ON_START -> MainThreadExecutor.runOnMainThread { visibilityHandler.startTracking(source) }
            Lifecycle.Event.ON_DESTROY -> {
                visibilityHandler.trackers[source]?.stop()
                visibilityHandler.trackers.remove(source)
            }
            Lifecycle.Event.ON_STOP -> Handler(Looper.getMainLooper()).post({
                visibilityHandler.stopTracking(source)
            })

            else -> {}
        }
    }

    init {
        this.requestIdentifier = requestIdentifier

        // The container asset is not part of the payload; its component is attached and detached
        // by register/unregisterContainerView.
        containerComponent = AssetComponent(BasicAsset(CONTAINER_ID, AssetType.CONTAINER, true), adCore)

        val assets = adContent.assets.map { asset ->
            when (asset) {
                is VideoAsset -> if (asset.isJavascriptMimeType) {
                    // A video asset with a JavaScript mime type becomes a JsEvaluator; its
                    // evaluation is launched on SdkDispatchers.default and init does not wait for
                    // it.
                    val adLoaderContext = adContent.adLoaderContext
                    val jsEvaluator =
                        JsEvaluator(
                            asset,
                            adCore,
                            context,
                            loggers
                        )
                    CoroutineScope(SdkDispatchers.default).launch {
                        jsEvaluator.runJsEvaluator(
                            context,
                            assetVersion,
                            adLoaderContext,
                            adCore,
                            asset
                        )
                    }
                    jsEvaluator
                } else {
                    VideoAdComponent(
                        asset,
                        adCore,
                        context,
                        loggers
                    )
                }

                is ImageAsset -> ImageComponent(
                    asset,
                    adCore,
                    context
                )

                is TextAsset -> TextComponent(
                    asset,
                    adCore
                )

                is BasicAsset -> BasicAssetComponent(asset, adCore)

                is AdChoiceAsset -> AdChoicesComponent(asset, adCore)
                else -> AssetComponent(asset, adCore)
            }
        }

        // Holds every asset component in payload order; onAdError and clean() search it for the
        // video to release.
        assetsComponents = AdChoicesView(assets)

        val views = arrayListOf(
            containerComponent,
            assetsComponents
        )

        // Display changes of the container and the asset components are reported to
        // adCore.notifyAssetsDisplayChanged.
        visibilityHandler = VisibilityHandler(views, adCore::notifyAssetsDisplayChanged)

        innerPlayerComponent = assets.firstOrNull { it.type == AssetType.VIDEO && it is AdComponent } as? AdComponent
    }

    internal val adCoreListener: DefaultAdEventListener = object : DefaultAdEventListener {
        override fun onAdImpression() {
            adListener?.onAdImpression()
        }

        override fun onAdClicked() {
            adListener?.onAdClicked()
        }

        // The app listener is told first, then the video component is released and the ad is
        // cleaned.
        override fun onAdError(errorCode: Int, description: String) {
            adListener?.onAdError(errorCode, description)

            val video = assetsComponents.components
                .firstOrNull { it.type == AssetType.VIDEO && it is AdComponent } as? AdComponent
            video?.release()
            clean()
        }

        override fun onVideoComplete() {
            // Items of the inner player that implement PlayerProgressListener are notified before
            // the app listener.
            innerPlayerComponent?.items?.forEach { (it as? PlayerProgressListener)?.onVideoComplete() }
            adListener?.onVideoComplete()
        }

        override fun onAdCollapsedFromFullscreen() {
            adListener?.onAdCollapsedFromFullscreen()
        }

        override fun onAdExpandedToFullscreen() {
            adListener?.onAdExpandedToFullscreen()
        }

        override fun onPlaybackPause() {
            adListener?.onPlaybackPause()
        }

        override fun onPlaybackPlay() {
            adListener?.onPlaybackPlay()
        }

        // Goes through closeAd so subclass overrides run, and closeAd ends in clean().
        override fun onAdClosed() {
            this@MelsadexAd.closeAd()
        }
    }

    fun setAdListener(listener: AdEventListener) {
        adListener = listener
    }

    /**
     * Builds the AdChoices icon with 8 dp of padding on each side, converted to pixels for the
     * given context.
     */
    fun createAdChoicesView(context: Context): View {
        return ImageView(context).apply {
            ViewUtils.dpToPx(context, 8).also { padding ->
                setPadding(padding, padding, padding, padding)
            }
            setImageResource(R.drawable.ic_adchoices_logo)
        }
    }

    /**
     * The view is held weakly by the visibility handler and, when an open measurement bridge
     * exists, registered with it as well.
     */
    private fun addFriendlyObstruction(friendlyView: View) {
        visibilityHandler.friendlyViews += WeakReference(friendlyView)
        adCore.openMeasurementBridge?.registerFriendlyObstruction(friendlyView)
    }

    internal fun addFriendlyView(view: View) {
        addFriendlyObstruction(view)
    }

    /**
     * Clears the in-read view, drops pending messages on the JS handler, and destroys the JS
     * engine 1000 ms later on the main looper.
     */
    fun clean() {
        adCore.inReadAdView = null
        val handler = adCore.jsEngine.handler
        handler.removeCallbacksAndMessages(null)
        val engine = adCore.jsEngine.engine
        Handler(Looper.getMainLooper()).postDelayed({
            engine.destroy()
        }, 1000L)
        adCore.openMeasurementBridge?.clean()
        // The lifecycle is copied to a local so the observer is removed from the one held at clean
        // time, even if registerLifecycle runs before the posted block.
        val registeredLifecycle = lifeCycle
        MainThreadExecutor.runOnMainThread { registeredLifecycle?.removeObserver(lifeCycleObserver) }

        // Once set, registerContainerView returns early for the rest of this ad's life.
        isCleaned = true

        unregisterContainerView()

        val video = assetsComponents.components
            .firstOrNull { it.type == AssetType.VIDEO && it is AdComponent } as? AdComponent
        video?.release()
    }

    open fun closeAd() {
        adListener?.onAdClosed()
        clean()
    }

    /**
     * Attaches the container, then registers friendly obstructions: the last FrameLayout child
     * when the view group has two or more children, plus every view passed in.
     */
    fun registerContainerView(view: View, vararg friendlyViews: View = arrayOf()) {
        if (isCleaned) {
            MelsadexLog.i(TAG, "Impossible to register container, Melsadex ad currently cleaned")
            return
        }
        containerComponent.attach(view)
        // last { } throws NoSuchElementException when no child is a FrameLayout, and that case is
        // caught and ignored.
        if (view is ViewGroup && view.childCount >= 2) {
            try {
                // The last FrameLayout child is registered as a friendly obstruction
                addFriendlyObstruction(view.children.last { it is FrameLayout })
            } catch (e: NoSuchElementException) {
                // No FrameLayout child to register
            }
        }
        friendlyViews.forEach(::addFriendlyObstruction)
        // With the flutter plugin there is no Android lifecycle to drive tracking, so tracking
        // starts once here against the placeholder owner.
        if (adCore.placementSettings.extras["plugin"] == "flutter" && fakeFlutterLifecycleOwner == null) {
            fakeFlutterLifecycleOwner = object : LifecycleOwner { override val lifecycle: Lifecycle get() =
                TODO("Flutter is not using the Android lifecycle, therefore it will not be used")
            }.also {
                MainThreadExecutor.runOnMainThread { visibilityHandler.startTracking(it) }
            }
        }
    }

    fun registerLifecycle(lifecycle: Lifecycle?): Boolean {
        // A change is any lifecycle differing from the held one, or any call while none is held;
        // for example, registerLifecycle(null) on a fresh ad returns true and keeps returning
        // true, while registering the same non-null lifecycle twice returns false the second time.
        val lifecycleChanged = this.lifeCycle?.let { it != lifecycle } ?: true
        if (!lifecycleChanged) return false
        this.lifeCycle?.removeObserver(lifeCycleObserver)
        lifeCycle = lifecycle
        // A null lifecycle clears the registration without adding an observer.
        lifecycle?.addObserver(lifeCycleObserver)
        return true
    }

    open fun hideCredits() {}

    open fun onCreativeRatioUpdate(creativeRatio: Float) {}

    /**
     * Stops and drops every visibility tracker, forgets the friendly views on both the handler and
     * the measurement bridge, then detaches the container; clean() calls it.
     */
    internal fun unregisterContainerView() {
        visibilityHandler.trackers.run {
            values.forEach(VisibilityTracker::stop)
            clear()
        }
        visibilityHandler.friendlyViews.clear()
        adCore.openMeasurementBridge?.clearFriendlyViewObstructions()
        containerComponent.detach()
    }
}
