// Stand-in for the ad servers (Google Ad Manager's and Melsadex's), which can't be had: the GAM
// stand-in (stubs/com/google/android/gms/ads) asks here for a creative; Melsadex's remote config (with
// its kill switch), its ads by placement id and its adCore script (stubs/backend/melsadex-adcore.js)
// are read here. Data: stubs/backend/ads.json.
package backend

import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class AdsService(data: JsonObject = Json.parseToJsonElement(File(System.getProperty("backend.ads", "stubs/backend/ads.json")).readText()) as JsonObject) {
    /** The creatives served; a test may empty it to try "no fill". */
    var creatives = data.getValue("creatives").jsonArray.map { it.jsonObject }

    /** Melsadex's remote config; a test may swap it to try the kill switch. */
    var melsadexConfig: JsonObject = data.getValue("melsadexConfig").jsonObject

    /** Melsadex's ads, each under its placement_id. */
    private val melsadexAds = data.getValue("melsadexAds").jsonArray.map { it.jsonObject }

    private val adCoreScript = File(System.getProperty("backend.adcore", "stubs/backend/melsadex-adcore.js")).readBytes()

    fun routes() = listOf(
        Route("GET", "/ads/v1/creatives") { r -> ok(creative(r.query["unit"] ?: throw HttpError(400, "unit is missing"), r.query["format"] ?: "banner")) },
        Route("GET", "/ads/melsadex/v1/config") { ok(melsadexConfig) },
        Route("GET", "/ads/melsadex/v1/ad") { r -> ok(melsadexAd(r.int("pid", -1))) },
        Route("GET", "/ads/melsadex/v1/adcore.js") { Reply(200, JsonObject(emptyMap()), adCoreScript, "text/javascript; charset=utf-8") },
    )

    /** The first creative of the format whose unit prefixes match the ad unit; none is "no fill" (404). */
    private fun creative(unit: String, format: String): JsonObject =
        creatives.firstOrNull { c ->
            c.strings("formats").contains(format) && c.strings("units").any { unit.startsWith(it) }
        } ?: throw HttpError(404, "no fill for $unit ($format)")

    /** The ad of a placement id; an unknown one is "no fill" (404). */
    private fun melsadexAd(pid: Int): JsonObject =
        melsadexAds.firstOrNull { it["placement_id"]?.jsonPrimitive?.content == pid.toString() }
            ?: throw HttpError(404, "no fill for placement $pid")

    private fun JsonObject.strings(key: String) = getValue(key).jsonArray.map { it.jsonPrimitive.content }
}
