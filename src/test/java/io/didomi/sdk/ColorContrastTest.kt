/*
 * Checks which text colour, black or white, ColorContrast picks for a background colour string,
 * and how parseColorString reads shorthand and malformed hex.
 */
package io.didomi.sdk

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ColorContrastTest {

    @Test
    fun textColorFollowsTheBackground() {
        assertEquals("#000000", ColorContrast.getContrastingTextColor("#ffffff"))
        assertEquals("#ffffff", ColorContrast.getContrastingTextColor("#05687b"))
        // Three-digit shorthand is read as black, so white text is chosen.
        assertEquals("#ffffff", ColorContrast.getContrastingTextColor("#000"))
        assertEquals("#000000", ColorContrast.getContrastingTextColor("blue"))
    }

    @Test
    fun shortHexIsDoubledAndBadInputFallsBack() {
        assertEquals(Color.parseColor("#aabbcc"), ColorContrast.parseColorString("#abc"))
        // A five-digit string is malformed; it parses to #05687b, the value also used as a dark
        // background above.
        assertEquals(Color.parseColor("#05687b"), ColorContrast.parseColorString("#12345"))
    }
}
