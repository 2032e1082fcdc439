// Stand-in for the Ogury SDK's ad model (com.ogury.display.internal), which no registry serves: the
// ad as its display code reads it (ids, format, placement, HTML content and base URL, where it was
// loaded from), the ad instance, its sizes and the small types its factories take.
package com.ogury.display.internal

import android.content.Context
import io.presage.common.AdConfig
import io.presage.common.Mediation

class Ad(
    val id: String,
    val unitId: String,
    val adFormat: AdFormat,
    val placement: Placement,
    val content: String,
    val baseUrl: String = "",
    val adUrl: String = "",
    val cacheId: String = id,
    val loadedSourceInfo: LoadedSourceInfo = LoadedSourceInfo(LoadedSource.LOADED_SOURCE_SDK),
    val fromAdMarkup: Boolean = false,
    val reload: Boolean = false,
)

class AdFormat(val name: String)

class Placement(val id: String)

class LoadedSourceInfo(val loadedSource: LoadedSource)

/** Where an ad counts as loaded: when its format script is, or when the SDK's page is. */
enum class LoadedSource { LOADED_SOURCE_FORMAT, LOADED_SOURCE_SDK }

class AdSize2(val width: Int, val height: Int)

internal enum class AdType { BANNER, THUMBNAIL }

internal class UuidGenerator

internal class AdInstance(
    val context: Context,
    val id: String,
    val mediation: Mediation?,
    val adConfig: AdConfig,
    val adType: AdType,
    val preload: Boolean,
) {
    var finished = false
        private set

    fun log(message: String) = com.ogury.core.internal.OguryIntegrationLogger.d("[Ads][$id] $message")

    fun finish() {
        finished = true
    }
}
