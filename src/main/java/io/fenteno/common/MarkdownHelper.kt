/*
 * Converts inline markdown in a SpannableStringBuilder into spans, editing it in place. parse runs
 * applyMarkdownSpan once for each MarkdownType in declaration order, then strips escape
 * backslashes. Each pass adds spans over the inner text and then deletes that type's delimiters.
 * Because every pass edits the builder, later patterns see text whose earlier delimiters are
 * already gone.
 */
package io.fenteno.common

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.widget.TextView
import java.util.regex.Pattern

object MarkdownHelper {

    /**
     * Delimiter ranges are only collected while matching, because deleting during the scan would
     * shift the offsets the matcher reports. They are deleted after the loop, and spans already
     * set move along with the remaining text.
     */
    internal fun applyMarkdownSpan(spannable: SpannableStringBuilder, markdownType: MarkdownType, view: TextView) {
        val spanPattern = Pattern.compile(markdownType.regex)
        val matcher = spanPattern.matcher(spannable)

        val list = mutableListOf<Pair<Int, Int>>()

        while (matcher.find()) {
            val start : Int
            val end : Int

            // Group 1 is the link text and group 2 the URL. The ranges removed are the character
            // at the match start, the one right after the text, and the URL together with the
            // characters around it. For "[ab](u)" at 0 this removes 0..1, 3..4 and 4..7, leaving
            // "ab".
            if (markdownType == MarkdownType.LINK) {
                start = matcher.start(1)
                end = matcher.end(1)

                val text = matcher.group(1)
                val url = matcher.group(2)
                // Without LinkMovementMethod, taps would not reach the ClickableSpan.
                view.movementMethod = LinkMovementMethod.getInstance()
                spannable.setLinkSpan(text, url, start, end)
                list.add(Pair(matcher.start(), matcher.start() + 1))
                list.add(Pair(matcher.end(1), matcher.end(1) + 1))
                list.add(Pair(matcher.start(2) - 1, matcher.end(2) + 1))
            } else {
                start = matcher.start(1)
                end = matcher.end(1)

                // Ajout des index de début et de fin des deux delimiters à supprimer
                val startDelimStart = matcher.start()
                // Assumes a delimiter of tagLength characters at each end of the match. For
                // "**hi**" with tagLength 2, the ranges 0..2 and 4..6 are removed, leaving a bold
                // "hi".
                val startDelimEnd = matcher.start() + markdownType.tagLength
                list.add(Pair(startDelimStart, startDelimEnd))

                val endDelimStart = matcher.end() - markdownType.tagLength
                val endDelimEnd = matcher.end()
                list.add(Pair(endDelimStart, endDelimEnd))

                when (markdownType) {
                    MarkdownType.BOLD ->  spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    MarkdownType.ITALIC -> spannable.setSpan(StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    MarkdownType.STRIKETHROUGH -> spannable.setSpan(StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    else -> { null }
                }
            }
        }

        // Deleting from the last range backwards keeps the stored offsets of earlier ranges valid.
        for (delim in list.asReversed()) {
            spannable.delete(delim.first, delim.second)
        }
    }

    fun parse(spannable: SpannableStringBuilder, view: TextView) {

        MarkdownType.values().forEach {
            applyMarkdownSpan(spannable, it, view)
        }

        removeEscapeCharacters(spannable)
    }

    // Removes backslashes that escape a backslash or a markdown character
    internal fun removeEscapeCharacters(spannable: SpannableStringBuilder) {
        var index = 0

        while (index < spannable.length) {
            // An escaped backslash collapses to one, and the index then moves past the kept
            // backslash so it cannot escape the next character. For example, "\\*" becomes "\*".
            if (spannable[index] == '\\' && index + 1 < spannable.length &&
                (spannable[index + 1] == '\\')) {
                spannable.delete(index, index + 1)
            } else if (spannable[index] == '\\' && index + 1 < spannable.length &&
                spannable[index + 1].isMarkdownChar()) {
                spannable.delete(index, index + 1)
                continue // If deleted, do not increment the index
            }
            index++ // Move on to the next character
        }
    }
}
