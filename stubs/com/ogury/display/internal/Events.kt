// Stand-in for the Ogury SDK's events, cache and monitoring (com.ogury.display.internal), which no
// registry serves: the SDK's event bus and its events (logged; no one in the tree listens), the
// cache of precached ad web views, the gateway that releases an ad, the monitoring log and the load
// steps a load listener hears.
package com.ogury.display.internal

import android.content.Context
import com.ogury.core.internal.OguryIntegrationLogger
import java.lang.ref.WeakReference

internal object EventBus {
    fun post(event: Any) = OguryIntegrationLogger.d("[Ads][event] $event")
}

internal data class LoadEvent(val type: String, val ad: Ad)

/** An ad's landing page was reached through its redirects. */
internal data class AdditionalDataProcessingDetailFragment(val ad: Ad, val redirectUrl: String, val loadedUrl: String?, val destinationUrl: String?)

interface PresageAdGateway {
    fun release(adKey: String)
}

internal class CachedAdEntry(val gateway: WeakReference<PresageAdGateway>, val webView: AdWebView, val ad: Ad, val cachedAt: Long) {
    val adKey: String get() = ad.id
}

/** The precached ad web views, by the ad's cache id. */
internal object WebViewCache {
    val cache = mutableMapOf<String, CachedAdEntry>()
    val entriesByCacheId: MutableMap<String, CachedAdEntry> get() = cache

    /** Drops the entries whose gateway is gone. */
    fun cleanUp() {
        cache.values.removeAll { it.gateway.get() == null }
    }
}

enum class MonitoringEventCode {
    LI_005_SDK_EVENT_AD_PRECACHING,
    LI_006_SDK_EVENT_AD_PRECACHED_IN_WEBVIEW,
    LI_007_SDK_EVENT_AD_PRECACHED_ON_FORMAT,
    LI_008_SDK_EVENT_AD_PRECACHED,
}

internal class MonitoringEventLogger private constructor() {
    fun log(code: MonitoringEventCode, ad: Ad, details: Map<String, Any?>) =
        OguryIntegrationLogger.d("[Ads][monitoring][${ad.unitId}] $code $details")

    companion object {
        private val instance = MonitoringEventLogger()

        fun getInstance(context: Context) = instance
    }
}

internal fun of(vararg details: kotlin.Pair<String, Any?>): Map<String, Any?> = mapOf(*details)

class LoadRequest {
    enum class LoadType { HTML, MRAID, FORMAT }
}

internal class CrashLogger {
    companion object {
        val instance = CrashLogger()
    }
}
