/*
 * Connects the Google Mobile Ads mediation adapter and banner interfaces to an Ogury thumbnail ad,
 * which floats over the activity instead of filling the banner slot. initialize starts the SDK
 * with the asset key parsed from the first server configuration. loadBannerAd builds a zero-sized
 * placeholder view, then creates, configures and loads the thumbnail, with a forwarder relaying
 * SDK events to the load callback. Once the placeholder is attached to a window and the ad has
 * loaded, the attach callback shows the thumbnail using margins and gravity read from the request
 * extras. getView and the attach callback read lateinit fields, so they need loadBannerAd to have
 * run first.
 */
package com.ogury.mobileads

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.VersionInfo
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.ogury.ed.OguryThumbnailAd
import com.ogury.ed.OguryThumbnailGravity
import com.ogury.mobileads.internal.OguryAdTypes
import com.ogury.mobileads.internal.OguryCampaignIdLoader
import com.ogury.mobileads.internal.OguryConfigurationParser
import com.ogury.mobileads.internal.OguryDummyBannerView
import com.ogury.mobileads.internal.OguryThumbnailBundleWrapper
import com.ogury.mobileads.internal.OguryThumbnailConfig
import com.ogury.mobileads.internal.OguryVersionUtil
import com.ogury.mobileads.internal.OguryWrapper
import com.ogury.mobileads.internal.ViewAttachedCustomCallback

class OguryThumbnailAdCustomEvent : Adapter(), MediationBannerAd {

    /**
     * Assigned only when loadBannerAd resolves a non-empty unit id, and read by the attach
     * callback and the list setup.
     */
    private lateinit var oguryThumbnailAd: OguryThumbnailAd
    /**
     * Placeholder returned to the mediation SDK through getView, and its attachment to a window is
     * what triggers showing the thumbnail.
     */
    private lateinit var dummyView: OguryDummyBannerView

    override fun getSDKVersionInfo(): VersionInfo = OguryVersionUtil.getSdkVersionInfo()

    override fun getVersionInfo(): VersionInfo = OguryVersionUtil.getAdapterVersionInfo()

    override fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        mediationConfigurations: List<MediationConfiguration>
    ) {
        // When the context is not an Activity, initialization fails with the activity error code
        // and returns before any configuration is read.
        if (context !is Activity) {
            initializationCompleteCallback.onInitializationFailed(
                AdError(
                    ERROR_REQUIRES_ACTIVITY_CONTEXT,
                    "Ogury SDK requires an Activity context to initialize",
                    "com.google.ads.mediation.ogury"
                ).message
            )
            return
        }
        if (mediationConfigurations.isEmpty()) {
            initializationCompleteCallback.onInitializationFailed(
                AdError(
                    ERROR_INVALID_SERVER_PARAMETERS,
                    "Server params are empty",
                    "com.google.ads.mediation.ogury"
                ).message
            )
            return
        }
        // Only the first configuration is used. If no asset key is parsed from its "parameter"
        // string, initialization still reports success without starting the SDK, and loadBannerAd
        // then treats the whole parameter as the unit id.
        val parameter = mediationConfigurations[0].serverParameters.getString("parameter")
        val assetKey = OguryConfigurationParser(parameter).assetKey
        if (assetKey.isNotEmpty()) {
            // Success is reported from the start callback, so the mediation SDK waits until the
            // wrapper signals completion.
            OguryWrapper.start(this, OguryAdTypes.THUMBNAIL, context, assetKey) {
                initializationCompleteCallback.onInitializationSucceeded()
            }
        } else {
            initializationCompleteCallback.onInitializationSucceeded()
        }
    }

    override fun loadBannerAd(
        mediationBannerAdConfiguration: MediationBannerAdConfiguration,
        mediationAdLoadCallback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) {
        val bundleWrapper = OguryThumbnailBundleWrapper(mediationBannerAdConfiguration.mediationExtras)
        val oguryThumbnailConfig = parseThumbnailConfig(mediationBannerAdConfiguration.adSize, bundleWrapper)
        val context = mediationBannerAdConfiguration.context
        // The placeholder is 0x0 so it takes no room in the banner slot, and its attach callback
        // captures this request's context and config.
        dummyView = OguryDummyBannerView(context).apply {
            layoutParams = ViewGroup.LayoutParams(0, 0)
            setViewAttachedCustomCallback(createViewAttachedCallback(context, oguryThumbnailConfig))
        }
        val parameter = mediationBannerAdConfiguration.serverParameters.getString("parameter")
        val oguryConfigurationParser = OguryConfigurationParser(parameter)
        // With an asset key present the parser supplies the unit id. Otherwise the raw parameter
        // is the unit id, and a null parameter gives an empty id and the failure branch.
        val unitId = if (oguryConfigurationParser.assetKey.isNotEmpty()) {
            oguryConfigurationParser.adUnitId
        } else parameter.orEmpty()
        if (unitId.isNotEmpty()) {
            oguryThumbnailAd = OguryThumbnailAd(context, unitId, MediationConstants(context).MEDIATION)
            // Lists and the campaign id are applied before load so the request is made with them
            // in place.
            setupWhiteListAndBlackList(bundleWrapper)
            OguryCampaignIdLoader.extractAndSetCampaignId(
                oguryThumbnailAd,
                mediationBannerAdConfiguration.mediationExtras,
                context.applicationContext.packageName
            )
            if (oguryThumbnailConfig.logWhiteListedActivities) {
                oguryThumbnailAd.logWhiteListedActivities(context as Activity)
            }
            // One forwarder serves as both ad and impression listener, and it hands this object to
            // the load callback on success.
            val forwarder = OguryThumbnailAdCustomEventForwarder(mediationAdLoadCallback, this)
            oguryThumbnailAd.apply {
                setListener(forwarder)
                setAdImpressionListener(forwarder)
            }
            // The bounds come from the requested AdSize. For example, a 300x250 banner gives
            // maxWidth 300 and maxHeight 250.
            oguryThumbnailAd.load(
                oguryThumbnailConfig.maxWidth,
                oguryThumbnailConfig.maxHeight,
            )
        } else {
            // No ad object is created or loaded on this path.
            mediationAdLoadCallback.onFailure(
                AdError(
                    0,
                    "Ad Unit Id is empty",
                    "com.google.ads.mediation.ogury"
                )
            )
        }
    }

    private fun createViewAttachedCallback(context: Context, thumbnailConfig: OguryThumbnailConfig): ViewAttachedCustomCallback =
        object : ViewAttachedCustomCallback {
            override fun onViewAttached() {
                // Showing needs both a loaded ad and a window token on the placeholder. An attach
                // that happens before loading finishes shows nothing from this call.
                if (oguryThumbnailAd.isLoaded() && dummyView.windowToken != null) {
                    with(thumbnailConfig) {
                        // Gravity wins over the legacy margins. Extras with a gravity and
                        // left_margin show by gravity with x/y margins, extras with only
                        // left_margin or top_margin use the deprecated left/top show, and with
                        // none of these the default position is used. The gravity string must name
                        // an OguryThumbnailGravity constant, because valueOf throws otherwise.
                        when {
                            gravity.isNotEmpty() -> {
                                oguryThumbnailAd.show(
                                    context as Activity,
                                    gravity.let(OguryThumbnailGravity::valueOf),
                                    xMargin, yMargin
                                )
                            }
                            containsOldLeftOrTopMargin -> { @Suppress("DEPRECATION")
                                oguryThumbnailAd.show(context as Activity, leftMargin, topMargin) }
                            else -> { oguryThumbnailAd.show(context as Activity) }
                        }
                    }
                }
            }
        }

    private fun setupWhiteListAndBlackList(bundleWrapper: OguryThumbnailBundleWrapper) {
        // Empty extras leave the ad's list settings untouched.
        if (bundleWrapper.isEmpty()) {
            return
        }
        val blacklistActivities = bundleWrapper.getClassSerializableArray(KEY_BLACKLIST_ACTIVITIES)
        val whitelistPackages = bundleWrapper.getSerializableArray(KEY_WHITELIST_ACTIVITIES, String::class.java)
        val blacklistFragments = bundleWrapper.getClassSerializableArray(KEY_BLACKLIST_FRAGMENTS)
        val whitelistPackageFragments = bundleWrapper.getSerializableArray(KEY_WHITELIST_FRAGMENTS, String::class.java)
        oguryThumbnailAd.setWhiteListPackages(*whitelistPackages)
        oguryThumbnailAd.setBlackListActivities(*blacklistActivities)
        oguryThumbnailAd.setWhiteListFragmentPackages(*whitelistPackageFragments)
        oguryThumbnailAd.setBlackListFragments(*blacklistFragments)
    }

    /**
     * Valid only after loadBannerAd has assigned the placeholder.
     */
    override fun getView(): View = dummyView

    /**
     * Missing keys take the wrapper's defaults. containsOldLeftOrTopMargin records whether either
     * legacy key was present at all, so an explicit left_margin of 0 still selects the legacy show
     * path.
     */
    private fun parseThumbnailConfig(
        size: AdSize,
        bundle: OguryThumbnailBundleWrapper
    ) = OguryThumbnailConfig(
        maxWidth = size.width,
        maxHeight = size.height,
        leftMargin = bundle.getInt(KEY_LEFT_MARGIN),
        topMargin = bundle.getInt(KEY_TOP_MARGIN),
        xMargin = bundle.getInt(KEY_X_MARGIN),
        yMargin = bundle.getInt(KEY_Y_MARGIN),
        gravity = bundle.getString(KEY_GRAVITY),
        logWhiteListedActivities = bundle.getBoolean(KEY_LOG_WHITELISTED_ACTIVITIES),
        containsOldLeftOrTopMargin = bundle.containsKey(KEY_LEFT_MARGIN) || bundle.containsKey(KEY_TOP_MARGIN),
    )

    companion object {
        // Codes reported in initialization failures for empty server parameters and a non-Activity
        // context.
        private const val ERROR_INVALID_SERVER_PARAMETERS = 101
        private const val ERROR_REQUIRES_ACTIVITY_CONTEXT = 102

        // Keys read from the request's mediation extras.
        private const val KEY_WHITELIST_ACTIVITIES = "whitelist"
        private const val KEY_WHITELIST_FRAGMENTS = "whitelist_fragments"
        private const val KEY_BLACKLIST_ACTIVITIES = "blacklist"
        private const val KEY_BLACKLIST_FRAGMENTS = "blacklist_fragments"
        private const val KEY_LOG_WHITELISTED_ACTIVITIES = "log_whitelisted_activities"
        private const val KEY_X_MARGIN = "x_margin"
        private const val KEY_Y_MARGIN = "y_margin"
        private const val KEY_LEFT_MARGIN = "left_margin"
        private const val KEY_TOP_MARGIN = "top_margin"
        private const val KEY_GRAVITY = "gravity"
    }
}
