/*
 * Justifies the text of a multi-line TextView by hand. justifyOnLayout waits for the first layout,
 * computes data for each line with buildJustifyParameters, shows the shrunk text and posts a
 * JustifyRunnable. That runnable calls justifyText, which rebuilds the original text with
 * transparent image spans of computed width over the inner spaces, and a line break in place of
 * each stretched line's last space. The last line, full-width lines, lines with an explicit break,
 * and bullet or numbered items are only trimmed, never stretched.
 */
package io.didomi.sdk

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import java.util.regex.Pattern
import kotlin.math.floor
import kotlin.math.max

internal fun TextView.justifyText(parameters: JustificationParameters) {
    var outputSpannableStringBuilder = SpannableStringBuilder(parameters.originalContent)
    // A customized font family leaves 3 pixels less to distribute.
    val availableWidth = if (parameters.isFontFamilyCustomized) {
        availableTextWidth() - 3
    } else {
        availableTextWidth()
    }
    for (lineInfo in parameters.lineInfoList) {
        val lineWidth = layout.getLineWidth(lineInfo.lineIndex)
        val numberOfSpaces = lineInfo.spaceIndexes.size
        val spaceSize = floor((availableWidth - (lineWidth + lineInfo.boldCharactersCount)) / (numberOfSpaces - 1))
        val characterSize = max(1, spaceSize.toInt())
        val drawable = ColorDrawable(Color.TRANSPARENT)
        drawable.setBounds(0, 0, characterSize, 1)
        // Space indexes are positions in the whole text, and replacing one character with one
        // newline keeps the later indexes valid.
        lineInfo.spaceIndexes.forEachIndexed { spaceIndex, spaceIndexInLine ->
            // The last space of the line is replaced by a line break
            if (spaceIndex != lineInfo.spaceIndexes.lastIndex) {
                // Center alignment for image spans is only available from API 29; older versions
                // use the default alignment.
                val imageSpan = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ImageSpan(drawable, DynamicDrawableSpan.ALIGN_CENTER)
                } else {
                    ImageSpan(drawable)
                }
                outputSpannableStringBuilder.setSpan(
                    imageSpan,
                    spaceIndexInLine,
                    spaceIndexInLine + 1,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            } else {
                outputSpannableStringBuilder = outputSpannableStringBuilder.replace(
                    spaceIndexInLine,
                    spaceIndexInLine + 1,
                    "\n"
                )
            }
        }
    }
    text = outputSpannableStringBuilder
}

internal fun TextView.justifyOnLayout(isFontFamilyCustomized: Boolean) {
    this.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Removed first so that it fires only once, because the text changes below trigger
            // further layouts.
            v.removeOnLayoutChangeListener(this)
            val parameters = this@justifyOnLayout.buildJustifyParameters(isFontFamilyCustomized) ?: return

            this@justifyOnLayout.text = parameters.shrunkContent

            this@justifyOnLayout.post(JustifyRunnable(this@justifyOnLayout, parameters))
        }
    })
}

internal fun CharSequence.isBulletOrNumberedLine(): Boolean {
    // Needs a bullet or a number with a dot, then whitespace and text: "• Item" and "12. Item"
    // match, "12.Item" does not.
    val pattern = Pattern.compile("^(\u2022|\\d+\\.)\\s.+")
    val matcher = pattern.matcher(this)
    return matcher.matches()
}

internal fun TextView.buildJustifyParameters(isFontFamilyCustomized: Boolean): JustificationParameters? {
    // Return null if there is no text or not enough lines
    if (this.text.isNullOrBlank() || lineCount == 1) {
        return null
    }

    // Text that is not Spanned, such as a plain String, is not justified.
    val content = text as? Spanned ?: return null

    // Use available width to compute the number of available pixels to distribute
    val availableWidth = availableTextWidth()
    val lineInfoList = mutableListOf<JustificationParameters.LineInfo>()

    var strippedContent = ""

    // For every line
    for (lineIndex in 0 until lineCount) {
        // Calculate the actual width
        val lineWidth = layout.getLineWidth(lineIndex)
        // Extract the line content
        val startIndex = layout.getLineStart(lineIndex)
        val lineContent = content.subSequence(startIndex, layout.getLineEnd(lineIndex))
        // Condition (1): If the width is already matching the available width
        // Condition (2): If the last line
        // Condition (3): If there is an explicit line break
        // Condition (4): If the line is a bullet or numbered point
        // In all these cases, the line is only trimmed
        if (lineIndex >= this.lineCount - 1 || lineContent.contains("\n") || lineContent.isBulletOrNumberedLine() || lineWidth >= availableWidth) {
            strippedContent = "$strippedContent${lineContent.trim()}\n"
            continue
        }

        // Extract delimiters (only whitespaces)
        val spaceIndexes = mutableListOf<Int>().apply {
            // Collects every single space of the line, including the trailing one left at the wrap
            // point, as positions in the whole text by adding the line start. The stripped copy
            // below removes all whitespace, so "a  b c " becomes "abc" followed by a newline.
            var spaceIndex = lineContent.indexOf(" ", startIndex = 0)
            while (spaceIndex >= 0) {
                add(spaceIndex + startIndex)
                spaceIndex = lineContent.indexOf(" ", startIndex = spaceIndex + 1)
            }
        }
        // Strip the whitespaces of the line
        strippedContent =
            "$strippedContent${lineContent.trim().split("\\s+".toRegex()).joinToString("", postfix = "\n")}"
        // Calculate the total of bold characters
        var boldSize = 0
        // Adds up the lengths of the bold style spans within the line.
        if (lineContent is Spannable) {
            val allStyleSpans = lineContent.getSpans(0, lineContent.length, StyleSpan::class.java)
            for (styleSpan in allStyleSpans.filter { bold -> bold.style == Typeface.BOLD }) {
                boldSize += lineContent.getSpanEnd(styleSpan) - lineContent.getSpanStart(
                    styleSpan
                )
            }
        }
        lineInfoList.add(
            JustificationParameters.LineInfo(
                lineIndex,
                spaceIndexes,
                boldSize
            )
        )
    }
    // When every line was only trimmed, there is nothing to justify.
    if (lineInfoList.isEmpty()) {
        return null
    }
    return JustificationParameters(lineInfoList, content, strippedContent, isFontFamilyCustomized)
}

internal fun TextView.availableTextWidth(): Int {
    // Width inside the horizontal padding, taken from the last measure pass.
    return measuredWidth - paddingEnd - paddingStart
}
