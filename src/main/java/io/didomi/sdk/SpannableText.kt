/*
 * Post-processes Spanned text for display. applyListIndents finds numbered prefixes "1. ", "2. "
 * and so on, plus "• " bullets, and covers them with LeadingMarginSpan.Standard ranges whose first
 * line has no margin and whose wrapped lines are indented by a multiple of the text size.
 * applyExternalLinkIcons covers each "[§]" marker with a tinted external-link drawable sized from
 * the TextView's text size. Both work on SpannableString.valueOf of the receiver and return that
 * spannable.
 */
package io.didomi.sdk

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.widget.TextView
import kotlin.math.roundToInt

/**
 * Locates the next newline after [start], or the end of the string.
 */
internal fun CharSequence.indexOfNewline(start: Int) = indexOf("\n", start).takeIf { it > 0 } ?: length

/**
 * Locates the prefix of the list item numbered [index], searching from [start].
 */
internal fun CharSequence.indexOfPrefix(index: Int, start: Int = 0) = indexOf("$index. ", start)

/**
 * Adds indents for any list items formed by Html markup, taking account of text size.
 */
internal fun Spanned.applyListIndents(textSize: Float): Spannable {
    val spannable = SpannableString.valueOf(this)

    // The first item gets its own span up to the next newline after "1. ", with a wrapped-line
    // margin of 2 × textSize, so a textSize of 40 gives 80.
    var start = spannable.indexOfPrefix(1)
    var end: Int
    if (start >= 0) {
        end = spannable.indexOfNewline(start)

        spannable.setSpan(
            LeadingMarginSpan.Standard(
                0, (textSize * 2).toInt()
            ), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        start = spannable.indexOfPrefix(2)
        if (start >= 0) {
            var lastListItem = 2
            // This counts upward until a prefix is missing. For items 1 to 3, lastListItem goes 2,
            // 3, 4 and stops, so the lookup below finds "3. ", the last item.
            while (spannable.indexOfPrefix(lastListItem) > 0) lastListItem++
            val afterFirstListItem = spannable.indexOfPrefix(lastListItem - 1)
            // A "10. " after the second item means two-digit numbers are present, and those get a
            // wider margin below.
            var firstWrappingLine = spannable.indexOfPrefix(10, start)

            if (firstWrappingLine < 0) {
                // Apply one indent to every item from the second to the last.
                end = spannable.indexOfNewline(afterFirstListItem)

                // Items two through the last share 2.6 × textSize, so a textSize of 40 gives 104.
                // The span runs to the end of the last item's line.
                spannable.setSpan(
                    LeadingMarginSpan.Standard(
                        0,
                        (textSize * 2.6).toInt()
                    ), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )

            } else {

                // Items from the second to the ninth share one indent, items from the tenth get a wider one.
                end = firstWrappingLine

                spannable.setSpan(
                    LeadingMarginSpan.Standard(
                        0, (textSize * 2.6).toInt()
                    ), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )

                start = spannable.indexOfPrefix(10, start)
                // Items from the tenth onward get 3.3 × textSize, so a textSize of 40 gives 132.
                // That span also ends at the end of the last item's line.
                end = spannable.indexOfNewline(afterFirstListItem)

                spannable.setSpan(
                    LeadingMarginSpan.Standard(
                        0,
                        (textSize * 3.3).toInt()
                    ), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
        }
    }

    // The same, but for bullets.
    start = spannable.indexOf("• ")
    if (start >= 0) {
        // A single span runs from the first bullet to the end of the line holding the last bullet.
        // Its margin is 1.6 × textSize, so a textSize of 40 gives 64.
        end = spannable.indexOfNewline(spannable.lastIndexOf("• "))

        spannable.setSpan(
            LeadingMarginSpan.Standard(
                0, (textSize * 1.6).toInt()
            ), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
    }
    return spannable
}

private const val LINK_ICON_SEARCH_TEXT = "[§]"

@SuppressLint("UseCompatLoadingForDrawables")
internal fun Spanned.applyExternalLinkIcons(container: TextView, iconColors: ColorStateList): Spannable {
    fun Drawable.tintAndSize(textSize: Float): Drawable {
        // The icon height is 0.88 × textSize. A textSize of 40 gives 35.2, so a 24×24 drawable
        // gets 35×35 bounds after rounding.
        val lineHeight = textSize * 0.8800000000000001
        // Apply tint.
        setTintList(iconColors)

        // Apply scale
        if (this.intrinsicHeight > 0) {
            // The width keeps the drawable's aspect ratio. The intrinsicHeight check prevents
            // division by zero, and a drawable without height keeps its current bounds.
            setBounds(
                0, 0,
                (lineHeight * this.intrinsicWidth / this.intrinsicHeight).roundToInt(),
                lineHeight.roundToInt()
            )
        }
        return this
    }

    return SpannableString.valueOf(this).let {
        var index = it.indexOf(LINK_ICON_SEARCH_TEXT)
        if (index >= 0) {
            // The drawable loads only when at least one marker exists. If it comes back null, the
            // loop never runs and the text is returned without icons.
            val icon = container.resources.getDrawable(R.drawable.didomi_ic_external_link, null)
                ?.tintAndSize(container.textSize)

            // One icon instance is shared by every span, and each span covers exactly the three
            // characters of a marker.
            while (icon != null && index >= 0) {
                it.setSpan(
                    DrawableSpan(icon, 1),
                    index, (index + LINK_ICON_SEARCH_TEXT.length),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // The next search starts past the current marker, so the loop always moves forward
                // and stops when no marker remains.
                index = it.indexOf(LINK_ICON_SEARCH_TEXT, index + LINK_ICON_SEARCH_TEXT.length)
            }
        }

        it
    }
}
