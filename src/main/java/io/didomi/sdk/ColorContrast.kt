package io.didomi.sdk

import android.graphics.Color

import androidx.core.graphics.ColorUtils

import java.util.regex.Pattern

internal object ColorContrast {

    private fun isValidHexColor(value: String): Boolean {
        return COLOR_REGEX.matcher(value).matches()
    }

    /**
     * Provide a text color that provides acceptable contrast and readability for a given background
     * Convenience function to specifically determine black or white.
     *
     * @param color color of the background of the text
     * @return a text color that provides acceptable contrast and readability
     */
    fun getContrastingTextColor(color: String): String {
        // Input that is not #rgb or #rrggbb gets black text.
        if (!isValidHexColor(color)) {
            return "#000000"
        }

        val bgColor = parseColorString(color)

        // 4.5 is the WCAG AA contrast ratio for normal text. A white background has a ratio of 21
        // against black and keeps black text. Darker backgrounds fall below 4.5 and get white.
        return if (ColorUtils.calculateContrast(bgColor, Color.BLACK) < 4.5) {
            "#ffffff"
        } else {
            "#000000"
        }
    }

    fun parseColorString(colorString: String): Int {
        val color = if (SHORT_HEX_COLOR_REGEX.matcher(colorString).matches()) {
            // Color.parseColor does not accept the 3-digit form, so each digit is doubled: "#abc"
            // becomes "#aabbcc".
            Pattern.compile("#([0-9a-fA-F])([0-9a-fA-F])([0-9a-fA-F])").matcher(colorString).replaceAll("#$1$1$2$2$3$3")
        } else if (isValidHexColor(colorString)) {
            colorString
        } else {
            "#05687b"
        }

        return try {
            Color.parseColor(color)
        } catch (e: Exception) {
            Log.e("Error parsing color $colorString", e)
            Color.parseColor("#05687b")
        }
    }

    private val COLOR_REGEX = Pattern.compile("^#([0-9a-f]{6}|[0-9a-f]{3})$", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
    /**
     * Not anchored, but matches() requires the whole string to match, so only "#" plus exactly
     * three hex digits qualifies.
     */
    private val SHORT_HEX_COLOR_REGEX = Pattern.compile("#[0-9a-f][0-9a-f][0-9a-f]", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
}
