/*
 * Matches and resolves locale tags against a set of supported locale strings. localesMatch is the
 * core comparison: case-insensitive, after rewriting each RegexPatterns.separator match to a
 * hyphen. resolveLocale tries, in order, an exact tag match, a language-to-country mapping, a
 * per-language fallback, then a bare-language match, and returns a supported string or null.
 * parseLocale turns a code string into a java.util.Locale, reading the part after the separator as
 * a country or a script.
 */
package io.didomi.sdk

import java.util.Locale

object LanguageMatcher {

    /**
     * False for a null or empty set or a null or blank target; otherwise true when any entry
     * matches under localesMatch.
     */
    fun isLocaleSupported(supportedLocales: Set<String>?, targetLocale: String?): Boolean {
        return !supportedLocales.isNullOrEmpty() &&
            !targetLocale.isNullOrBlank() &&
            supportedLocales.any { localesMatch(it, targetLocale) }
    }

    /**
     * Null or blank on either side never matches. Each separator match becomes '-', so tags that
     * differ only in separator character or case compare equal.
     */
    fun localesMatch(locale1: String?, locale2: String?): Boolean {
        if (locale1.isNullOrBlank() || locale2.isNullOrBlank()) return false
        if (locale1.equals(locale2, ignoreCase = true)) return true

        val regex = "-"
        val tag1 = RegexPatterns.separator.replace(locale1, regex)
        val tag2 = RegexPatterns.separator.replace(locale2, regex)

        return tag1.equals(tag2, ignoreCase = true)
    }

    fun resolveLocale(
        supportedLocales: Set<String>,
        languageCountries: Map<String, String>,
        scriptMappings: Map<String, Set<String>>,
        regionFallbacks: Map<String, String>,
        target: Locale?,
    ): String? {
        // country and fallback come from maps keyed by the target's language code; both stay null
        // when target is null.
        val language = target?.language
        val country = language?.let { languageCountries[it] }
        val fallback = language?.let { regionFallbacks[it] }

        return when {
            supportedLocales.isEmpty() || target == null -> null
            // The tag is built from target with scriptMappings, and the first matching supported
            // entry is returned as stored, keeping the set's own casing.
            supportedLocales.any { localesMatch(it, target.toLocaleTag(scriptMappings)) } ->
                supportedLocales.firstOrNull {
                    localesMatch(it, target.toLocaleTag(scriptMappings))
                }

            // With language 'fr' mapped to 'CA', this builds 'fr-CA' and returns that built
            // string, not the set entry, only if some supported entry matches it.
            languageCountries.isNotEmpty() && !country.isNullOrBlank() &&
                isLocaleSupported(supportedLocales, "$language-$country") ->
                "$language-$country"

            !fallback.isNullOrBlank() && isLocaleSupported(supportedLocales, fallback) ->
                fallback

            else -> findMatchingLocale(supportedLocales, target.language)
        }
    }

    /**
     * Compares each supported entry, ignoring case, to the part of targetLocale before the first
     * separator match; returns the first hit or null.
     */
    private fun findMatchingLocale(supportedLocales: Set<String>, targetLocale: String): String? {
        return supportedLocales.firstOrNull { supported ->
            supported.equals(RegexPatterns.separator.split(targetLocale)[0], ignoreCase = true)
        }
    }

    /**
     * Returns the part before the first separator match, or the whole input when there is none.
     */
    fun getPrimaryLanguage(input: String): String {

        return RegexPatterns.separator.split(input)[0]
    }

    fun parseLocale(languageCode: String?): Locale {
        // Any code failing isEmailAddress yields the device default locale.
        if (!languageCode.isEmailAddress()) {
            return Locale.getDefault()
        }

        val complement: String

        val wrappedPattern = RegexPatterns.separator
        val matchResult = wrappedPattern.containsMatchIn(languageCode as String)

        if (matchResult) {
            // Only the first two pieces are used: the language, lowercased, and the complement
            // that decides country or script.
            val result = RegexPatterns.separator.split(languageCode)

            val language = result[0].lowercase(Locale.ENGLISH)
            complement = result[1]

            return buildLocale(language, complement)
        }

        return Locale(languageCode)
    }

    private fun buildLocale(
        language: String,
        complement: String,
    ) = when {
        // A complement passing isKnownPattern becomes an uppercased country, one passing
        // isPhoneNumber becomes a script through capitalizeAbbreviation, and any other is dropped,
        // leaving a language-only locale.
        complement.isKnownPattern() -> {
            Locale(language, complement.uppercase(Locale.ENGLISH))
        }

        complement.isPhoneNumber() -> {
            Locale.Builder()
                .setLanguage(language)
                .setScript(complement.capitalizeAbbreviation())
                .build()
        }

        else -> {
            Locale(language)
        }
    }
}
