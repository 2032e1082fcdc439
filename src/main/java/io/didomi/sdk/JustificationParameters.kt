/*
 * Bundles per-line records (a line index, positions of spaces and a bold-character count) with a
 * styled text, a plain string and a font flag. Both the outer class and the nested LineInfo
 * hand-write toString, equals and hashCode so that they behave as value objects. Two instances are
 * equal when every field is equal, the same way a data class would compare them.
 */
package io.didomi.sdk

import android.text.Spanned

internal class JustificationParameters(
    val lineInfoList: List<LineInfo>,
    val originalContent: Spanned,
    val shrunkContent: String,
    val isFontFamilyCustomized: Boolean
) {
    class LineInfo(
        val lineIndex: Int,
        val spaceIndexes: List<Int>,
        val boldCharactersCount: Int
    ) {
        override fun toString(): String {
            return "LineInfo(lineIndex=$lineIndex, spaceIndexes=$spaceIndexes, boldCharactersCount=$boldCharactersCount)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LineInfo) return false

            if (lineIndex != other.lineIndex) return false
            // Lists compare element by element, so spaceIndexes must match in order as well as in
            // content.
            if (spaceIndexes != other.spaceIndexes) return false
            if (boldCharactersCount != other.boldCharactersCount) return false

            return true
        }

        override fun hashCode(): Int {
            // Fields are folded in the same order as equals, using the multiplier 31. For example,
            // lineIndex 2, a list hash h and 3 bold characters give 31*(31*2+h)+3, so equal
            // instances always hash equally.
            var result = lineIndex
            result = 31 * result + spaceIndexes.hashCode()
            result = 31 * result + boldCharactersCount
            return result
        }
    }

    override fun toString(): String {
        return "JustificationParameters(lineInfoList=$lineInfoList, " +
            "originalContent=$originalContent, " +
            "shrunkContent=$shrunkContent, " +
            "isFontFamilyCustomized=$isFontFamilyCustomized)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JustificationParameters) return false

        if (lineInfoList != other.lineInfoList) return false
        // Equality of the styled text relies on the equals of whichever Spanned implementation is
        // passed in.
        if (originalContent != other.originalContent) return false
        if (shrunkContent != other.shrunkContent) return false
        if (isFontFamilyCustomized != other.isFontFamilyCustomized) return false

        return true
    }

    override fun hashCode(): Int {
        var result = lineInfoList.hashCode()
        result = 31 * result + originalContent.hashCode()
        result = 31 * result + shrunkContent.hashCode()
        // Boolean.hashCode gives 1231 for true and 1237 for false, so the flag always changes the
        // hash.
        result = 31 * result + isFontFamilyCustomized.hashCode()
        return result
    }
}
