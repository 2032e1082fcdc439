/*
 * Checks ListTagHandler's plain-text rendering of nested lists, and the tag that resolveLocaleTag
 * builds from a Locale and a map of supported scripts per language.
 */
package io.didomi.sdk

import android.text.Html
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextRulesTest {

    @Test
    fun listsAreNumberedBulletedAndIndented() {
        // Custom tag names are used because Html.fromHtml hands tags it does not know to the given
        // TagHandler, so ListTagHandler does all the list formatting.
        val html = "<ol-tag><li-tag>a</li-tag><li-tag>b<ul-tag><li-tag>c</li-tag></ul-tag></li-tag></ol-tag>"
        val text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, ListTagHandler()).toString()
        // Only ordered items are numbered; the nested unordered item is indented by one tab and
        // gets a bullet.
        assertEquals("1. a\n2. b\n\t• c\n", text)
    }

    @Test
    fun localeTagPrefersASupportedScript() {
        val hant = Locale.Builder().setLanguage("zh").setScript("Hant").setRegion("TW").build()
        // The script is used only when the map lists it for the language; otherwise the region is
        // used, and a locale with no region gives the language alone.
        assertEquals("zh-Hant", hant.resolveLocaleTag(mapOf("zh" to setOf("Hant"))))
        assertEquals("zh-TW", hant.resolveLocaleTag(emptyMap()))
        assertEquals("fr", Locale("fr").resolveLocaleTag(emptyMap()))
        // An empty language gives an empty tag.
        assertEquals("", Locale("").resolveLocaleTag(emptyMap()))
    }
}
