// Stand-in for the ad servers (Google Ad Manager's and Melsadex's), which can't be had: the GAM
// stand-in (stubs/com/google/android/gms/ads) asks here for a creative; Melsadex's remote config (with
// its kill switch), its ads by placement id, their media files and its adCore script
// (stubs/backend/melsadex-adcore.js) are read here. Data: stubs/backend/ads.json; the media sit beside it
// (an image; no video is held, so a video's URL answers 404 and the player shows none).
package backend

import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class AdsService(dataFile: File = File(System.getProperty("backend.ads", "stubs/backend/ads.json"))) {
    private val data = Json.parseToJsonElement(dataFile.readText()) as JsonObject

    /** The ads' media files sit beside the data. */
    private val mediaDir = dataFile.absoluteFile.parentFile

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
        Route("GET", "/ads/melsadex/v1/ad") { r -> ok(withHost(melsadexAd(r.int("pid", -1)), base(r))) },
        Route("GET", "/ads/melsadex/v1/media/{name}") { r -> media(r.params.getValue("name")) },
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

    /** The ad with its assets' paths (`url`, `baseURL` starting with "/") made into URLs of this server. */
    private fun withHost(ad: JsonObject, base: String) = JsonObject(ad + ("assets" to JsonArray(
        ad.getValue("assets").jsonArray.map { asset ->
            JsonObject(asset.jsonObject.mapValues { (key, value) ->
                val path = (value as? JsonPrimitive)?.takeIf { it.isString }?.content
                if ((key == "url" || key == "baseURL") && path?.startsWith("/") == true) JsonPrimitive(base + path) else value
            })
        }
    )))

    /** A media file of the ads, by its name. */
    private fun media(name: String): Reply {
        val type = mediaTypes[name.substringAfterLast('.')]
        val file = File(mediaDir, name)
        if (type == null || !name.matches(Regex("[\\w-]+\\.\\w+")) || !file.isFile) throw HttpError(404, "no media $name")
        return Reply(200, JsonObject(emptyMap()), file.readBytes(), type)
    }

    private val mediaTypes = mapOf("png" to "image/png", "mp4" to "video/mp4")

    private fun base(r: Request) = "http://" + (r.headers["host"] ?: throw HttpError(400, "missing host"))

    private fun JsonObject.strings(key: String) = getValue(key).jsonArray.map { it.jsonPrimitive.content }
}
