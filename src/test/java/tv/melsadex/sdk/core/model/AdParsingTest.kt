/*
 * Reads ad JSON with Ad's Moshi adapter into a PartialAd, then Ad.parseAssets turns each asset
 * into the class its type selects. An unrecognised type becomes a BasicAsset of type UNKNOWN. A
 * title without text throws an error whose message names the asset type.
 */
package tv.melsadex.sdk.core.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The ad server's answer is parsed into one typed asset per entry; a broken asset fails the whole ad. */
class AdParsingTest {
    /**
     * Wraps the asset strings in the smallest envelope the adapter accepts: a user agent and a
     * placement id. The second argument of parseAssets is null here.
     */
    private fun parse(vararg assets: String) = Ad.parseAssets(
        Ad.moshi.adapter(Ad.Companion.PartialAd::class.java).fromJson(
            """{"assets":[${assets.joinToString()}],"adLoaderContext":{"userAgent":"ua"},"placement_id":84242}"""
        )!!, null
    )

    @Test
    fun assetsAreParsedByTheirTypeAndABrokenOneFailsTheAd() {
        val assets = parse(
            """{"id":1,"type":"video","url":"https://cdn.example/v.mp4","mimeType":"video/mp4","ratio":1.78,"omEnabled":false,"shouldEvaluateVisibility":true,"baseURL":"https://cdn.example/",
               "settings":{"soundButton":{"display":true,"countdownSeconds":3},"progressBar":true,"endScreen":null}}""",
            """{"id":2,"type":"title","text":"Le Journal","shouldEvaluateVisibility":false}""",
            """{"id":3,"type":"main_image","url":"https://cdn.example/i.png","shouldEvaluateVisibility":true}""",
            """{"id":4,"type":"hologram","shouldEvaluateVisibility":false}""",
        )
        val video = assets[0] as VideoAsset
        assertEquals(3, video.settings.soundButton.countdownSeconds)
        assertTrue(video.rawJson.contains("baseURL"))
        val title = assets[1] as TextAsset
        assertEquals("Le Journal", title.text)
        assertNull(title.visibilityCountDownSeconds)
        assertEquals(AssetType.MAIN_IMAGE, (assets[2] as ImageAsset).assetType)
        // formatId carries each asset's id, and the assets keep their input order.
        assertEquals(listOf(1, 2, 3, 4), assets.map { it.formatId })
        assertEquals(AssetType.UNKNOWN, (assets[3] as BasicAsset).type)

        // The text field is missing, so the title parse fails, and the message gives the type in
        // upper case.
        val error = runCatching { parse("""{"id":5,"type":"title","shouldEvaluateVisibility":false}""") }.exceptionOrNull()
        assertEquals("Error during TITLE Asset parsing", error?.message)
    }
}
