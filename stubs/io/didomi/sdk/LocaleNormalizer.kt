// Stand-ins for the consent SDK's language helpers that the tree names but lacks: LocaleNormalizer is
// the tree's LanguageMatcher; TextCase and Locale.toLocaleTag are written from their callers.
package io.didomi.sdk

import java.util.Locale

internal typealias LocaleNormalizer = LanguageMatcher

internal enum class TextCase { NONE, UPPER_CASE, LOWER_CASE }

/** "zh-Hant" where the language takes the locale's script, "fr-FR" with a region, else "fr". */
internal fun Locale.toLocaleTag(languageVariants: Map<String, Set<String>>): String {
    val language = language.lowercase(Locale.ROOT)
    return when {
        script.isNotEmpty() && languageVariants[language]?.contains(script) == true -> "$language-$script"
        country.isNotEmpty() -> "$language-$country"
        else -> language
    }
}
