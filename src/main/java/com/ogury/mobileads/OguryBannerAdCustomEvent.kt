/*
 * Adapts Ogury banner ads to Google's mediation Adapter API. initialize reads the "parameter"
 * string of the first mediation configuration. If that yields an asset key, it starts the Ogury
 * SDK and reports success from the start callback; otherwise it reports success at once.
 * loadBannerAd builds a fresh OguryBannerAdView and resolves the ad unit id and banner size. It
 * hands load, click and impression events to an OguryBannerAdCustomEventForwarder, which relays
 * them to Google's callbacks. getView returns that view, so it may only be called after
 * loadBannerAd.
 */
package com.ogury.mobileads

import android.content.Context
import android.view.View
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.VersionInfo
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.ogury.ed.OguryBannerAdView
import com.ogury.mobileads.internal.OguryAdTypes
import com.ogury.mobileads.internal.OguryBannerSizeCalculator
import com.ogury.mobileads.internal.OguryCampaignIdLoader
import com.ogury.mobileads.internal.OguryConfigurationParser
import com.ogury.mobileads.internal.OguryVersionUtil
import com.ogury.mobileads.internal.OguryWrapper

open class OguryBannerAdCustomEvent : Adapter(), MediationBannerAd {

    companion object {
        private const val ERROR_INVALID_SERVER_PARAMETERS = 101
    }

    /**
     * Assigned anew by each loadBannerAd; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var oguryBannerAd: OguryBannerAdView

    override fun getSDKVersionInfo(): VersionInfo {
        return OguryVersionUtil.getSdkVersionInfo()
    }

    override fun getVersionInfo(): VersionInfo {
        return OguryVersionUtil.getAdapterVersionInfo()
    }

    override fun getView(): View {
        return oguryBannerAd
    }

    override fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        mediationConfigurations: MutableList<MediationConfiguration>
    ) {
        // With no configuration there is no parameter to parse, so initialization fails with
        // ERROR_INVALID_SERVER_PARAMETERS.
        if (mediationConfigurations.isEmpty()) {
            val error = AdError(
                ERROR_INVALID_SERVER_PARAMETERS,
                "Server params are empty",
                "com.google.ads.mediation.ogury"
            )
            initializationCompleteCallback.onInitializationFailed(error.message)
            return
        }
        // Only the first configuration is read, and any others are ignored.
        val serverParameters =
            mediationConfigurations[0].serverParameters.getString("parameter")
        val oguryConfig = OguryConfigurationParser(serverParameters)
        val assetKey = oguryConfig.getAssetKey()
        // Success is reported from the callback passed to OguryWrapper.start, so Google waits
        // until the wrapper invokes it. With no asset key, initialization still succeeds without
        // starting anything.
        if (assetKey.isNotEmpty()) {
            OguryWrapper.start(
                this,
                OguryAdTypes.BANNER,
                context,
                assetKey
            ) { initializationCompleteCallback.onInitializationSucceeded() }
        } else {
            initializationCompleteCallback.onInitializationSucceeded()
        }
    }

    override fun loadBannerAd(
        mediationBannerAdConfiguration: MediationBannerAdConfiguration,
        mediationAdLoadCallback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) {
        // A new view is built for each load, so the previous load's view and listener are
        // replaced.
        oguryBannerAd =
            OguryBannerAdView(
                mediationBannerAdConfiguration.context,
                MediationConstants(mediationBannerAdConfiguration.context).MEDIATION
            )
        val serverParameters =
            mediationBannerAdConfiguration.serverParameters.getString("parameter")
        val oguryConfig = OguryConfigurationParser(serverParameters)
        val assetKey = oguryConfig.getAssetKey()
        // Without an asset key the raw server parameter is taken as the ad unit id
        val adUnitId: String = if (assetKey.isNotEmpty()) {
            oguryConfig.getAdUnitId()
        } else {
            serverParameters ?: ""
        }

        // For example, an empty asset key with a null parameter gives an empty id, and the load
        // fails here with code 0 before any size or listener setup.
        if (adUnitId.isEmpty()) {
            mediationAdLoadCallback.onFailure(
                AdError(
                    0,
                    "Ad Unit Id is empty",
                    "com.google.ads.mediation.ogury"
                )
            )
            return
        }
        oguryBannerAd.setAdUnit(adUnitId)
        val width = mediationBannerAdConfiguration.adSize.width
        val height = mediationBannerAdConfiguration.adSize.height
        // Maps the requested width and height to an Ogury size. A null result means the size is
        // unsupported, and the load fails with code 3.
        val adSize = OguryBannerSizeCalculator.getBannerAdSize(width, height)

        if (adSize != null) {
            oguryBannerAd.setAdSize(adSize)
            OguryCampaignIdLoader.extractAndSetCampaignId(
                oguryBannerAd,
                mediationBannerAdConfiguration.mediationExtras,
                mediationBannerAdConfiguration.context.applicationContext.packageName
            )
            // One forwarder serves as both the load listener and the impression listener, so both
            // event streams share its stored callback. loadAd comes last, after every listener is
            // attached.
            val bannerMediationListener =
                OguryBannerAdCustomEventForwarder(mediationAdLoadCallback, this)
            oguryBannerAd.setListener(bannerMediationListener)
            oguryBannerAd.setAdImpressionListener(bannerMediationListener)
            oguryBannerAd.loadAd()
        } else {
            mediationAdLoadCallback.onFailure(
                AdError(
                    3,
                    "Ad Size is not supported",
                    "com.google.ads.mediation.ogury"
                )
            )
        }
    }
}
