package io.didomi.sdk

import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan

/**
 * Make the arrow of the String clickable.
 */
fun String.toArrowSpannable(offset: Int = 5): SpannableString {
    return SpannableString(this).apply {
        // Points at the character before the arrow, normally the space. It must be above 0, so
        // with no arrow or an arrow in the first two characters nothing is made clickable.
        val index = indexOf("\u2192") - 1
        if (index > 0)
            setSpan(
                ClickableArrowSpan(offset),
                index,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
    }
}

/**
 * Append arrow at end of String if it does not already contain it.
 */
fun String.appendArrow(): SpannableString {
    val trimmed = trim()
    // The second trim covers empty input: "" becomes "→" rather than " →".
    val withArrow = if (!trimmed.contains("\u2192")) "$trimmed \u2192".trim() else trimmed
    return SpannableString(withArrow)
}

/**
 * Apply default underline text style in a String, except for the arrow.
 * Make arrow clickable.
 */
fun SpannableString.underlineBeforeArrow(offset: Int = 5): SpannableString {
    // For example, in "Read more →" the arrow is at 10 and index is 9. "Read more" (0..9) is
    // underlined and " →" becomes clickable.
    val index = indexOf("\u2192") - 1
    if (index > 0) {
        setSpan(
            UnderlineSpan(),
            0,
            index,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        setSpan(
            ClickableArrowSpan(offset),
            index,
            length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    } else
        setSpan(
            UnderlineSpan(),
            0,
            length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    return this
}

fun String.textBeforeArrow(): String {
    val index = indexOf("\u2192")
    // Keeps the text before the first arrow, trimmed. Without an arrow the whole string is
    // trimmed.
    val substring = if (index != -1) substring(0, index) else this
    return substring.trim()
}
