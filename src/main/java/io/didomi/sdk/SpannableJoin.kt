package io.didomi.sdk

import android.text.SpannableStringBuilder
import android.text.SpannedString

/**
 * Joins the elements into a [SpannedString], keeping the spans of the joined parts.
 */
fun <T> Iterable<T>.joinToSpannedString(
    separator: CharSequence = ", ",
    prefix: CharSequence = "",
    postfix: CharSequence = "",
    limit: Int = -1,
    truncated: CharSequence = "...",
    transform: ((T) -> CharSequence)? = null,
): SpannedString {
    // joinTo appends each part into the builder, so spans of CharSequence parts survive, and
    // SpannedString makes the result immutable.
    return SpannedString(
        SpannableStringBuilder().apply {
            this@joinToSpannedString.joinTo(this, separator, prefix, postfix, limit, truncated, transform)
        }
    )
}
