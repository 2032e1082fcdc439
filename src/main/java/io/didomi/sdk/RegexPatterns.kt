/*
 * Regular expressions shared across the SDK, compiled once when the object is first used.
 */
package io.didomi.sdk

internal object RegexPatterns {
    val separator = Regex("[_-]")
    /**
     * Matches a language of two or three lowercase letters, optionally followed by _ or - and a
     * region such as "US" or a script such as "Hant", e.g. "fr", "en-US" or "zh_Hant".
     */
    val localeTag = Regex("^[a-z]{2,3}[_-](?:[A-Z]{2}|[A-Z][a-z]{3})|[a-z]{2,3}\$")
    val twoLetterCode = Regex("^[A-Za-z]{2}\$")
    val fourLetterCode = Regex("^[A-Za-z]{4}\$")
    /**
     * The list tags are matched case-insensitively, with optional whitespace and attributes, so
     * "<LI class='x'>" also matches.
     */
    val liOpenTag = Regex("(?i)<\\s*li[^>]*>")
    val liCloseTag = Regex("(?i)<\\s*/\\s*li[^>]*>")
    val ulOpenTag = Regex("(?i)<\\s*ul[^>]*>")
    val ulCloseTag = Regex("(?i)<\\s*/\\s*ul[^>]*>")
    val olOpenTag = Regex("(?i)<\\s*ol[^>]*>")
    val olCloseTag = Regex("(?i)<\\s*/\\s*ol[^>]*>")
    val uuid = Regex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}\$")
    val tildeFormat = Regex("^.+\\..+~.+\$")
}
