/*
 * Holds one feature's remote settings: an optional Collector plus optional DisabledApp,
 * DisabledSDKs and DisabledOS values, each read from the JSON key of the same name by
 * InternalFeatureJsonAdapter.
 */
package tv.melsadex.sdk.utils.remoteConfig.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import tv.melsadex.sdk.utils.remoteConfig.circuitBreaker.model.DisabledApp
import tv.melsadex.sdk.utils.remoteConfig.circuitBreaker.model.DisabledOS
import tv.melsadex.sdk.utils.remoteConfig.circuitBreaker.model.DisabledSDKs

@JsonClass(generateAdapter = true)
internal data class InternalFeature(
    val collector: Collector?,
    @Json(name = "disabledApp")
    val disabledApp: DisabledApp?,
    @Json(name = "disabledSDKs")
    val disabledSDKs: DisabledSDKs?,
    @Json(name = "disabledOS")
    val disabledOS: DisabledOS?,
)
