package io.didomi.sdk

import java.util.Locale

/**
 * Returns the language code followed by the script when it is supported for that language, otherwise by the
 * country when there is one, or an empty string when the language is blank
 */
internal fun Locale.resolveLocaleTag(supportedScripts: Map<String, Set<String>>): String {
    if (language.isBlank()) {
        return ""
    }

    // The script wins over the country only when it is listed for that language. For example, zh
    // with script Hant and {zh: [Hant]} gives zh-Hant, otherwise zh-TW.
    if (script.isNotBlank() &&
            supportedScripts[language]?.contains(script) == true) {
        return language + "-" + script
    }

    return if (country.isBlank())
        language
    else
        language + "-" + country
}
