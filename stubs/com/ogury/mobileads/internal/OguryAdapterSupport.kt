// Stand-in for the helpers of Ogury's Google Ad Manager adapter (com.ogury.mobileads.internal),
// which no registry serves: the server parameter's parsing, banner sizes, versions, the SDK start
// and error codes that OguryBannerAdCustomEvent calls.
package com.ogury.mobileads.internal

import android.content.Context
import android.os.Bundle
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VersionInfo
import com.google.android.gms.ads.mediation.Adapter
import com.ogury.core.OguryError
import com.ogury.ed.OguryBannerAdSize
import com.ogury.ed.OguryBannerAdView
import com.ogury.ed.OguryThumbnailAd

enum class OguryAdTypes { BANNER, THUMBNAIL }

object OguryBannerSizeCalculator {
    /** The largest Ogury banner size that fits the slot, or null when none does. */
    fun getBannerAdSize(width: Int, height: Int): OguryBannerAdSize? =
        OguryBannerAdSize.values().filter { it.width <= width && it.height <= height }.maxByOrNull { it.width * it.height }
}

object OguryCampaignIdLoader {
    /** A test campaign id may come in the request's extras, under "ogury_campaign_id". */
    fun extractAndSetCampaignId(view: OguryBannerAdView, extras: Bundle, packageName: String) {
        extras.getString("ogury_campaign_id")?.let { view.campaignId = it }
    }

    fun extractAndSetCampaignId(ad: OguryThumbnailAd, extras: Bundle, packageName: String) {
        extras.getString("ogury_campaign_id")?.let { ad.campaignId = it }
    }
}

object OguryVersionUtil {
    fun getSdkVersionInfo() = VersionInfo(5, 0, 0)
    fun getAdapterVersionInfo() = VersionInfo(5, 0, 0)
}

object OguryGoogleMobileAdVersionExtractor {
    fun getGoogleMobileAdVersion(context: Context): String = "stand-in"
}

/** Starts the Ogury SDK with an asset key once per process; [onStarted] runs when it is ready. */
object OguryWrapper {
    private val started = mutableSetOf<String>()

    fun start(adapter: Adapter, type: OguryAdTypes, context: Context, assetKey: String, onStarted: () -> Unit) {
        started += assetKey
        onStarted()
    }
}

object OguryErrorHandler {
    fun getGoogleErrorCode(oguryErrorCode: Int): Int =
        if (oguryErrorCode == OguryError.NO_AD_LOADED) LoadAdError.ERROR_CODE_NO_FILL else 0
}
