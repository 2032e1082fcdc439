/*
 * Joins strings into newline-separated lines, optionally bullet-prefixed.
 */
package io.didomi.sdk

internal object BulletListFormatter {
    fun formatList(list: List<String>, prefix: String? = "•"): String {
        // A null prefix keeps items as they are; ["a", "b"] with the default gives "• a\n• b".
        val formattedList = if (prefix == null) list else list.map { "$prefix $it" }
        return formattedList.joinToString("\n")
    }
}
