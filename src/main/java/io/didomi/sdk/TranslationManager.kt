package io.didomi.sdk

import java.util.Locale

/**
 * Holds the SDK UI texts and the selected language. Construction selects a language and builds the
 * texts before any getter can read the lateinit fields.
 */
internal open class TranslationManager(
    private val configurationRepository: ConfigurationRepository,
    private val resourcesHelper: ResourcesHelper,
    initializeParameters: DidomiInitializeParameters,
) {

    private lateinit var distributedTexts: Map<String, Map<String, String>>
    private lateinit var consolidatedTexts: Map<String, Map<String, String>>
    private lateinit var textsConfiguration: Map<String, Map<String, String>>
    private lateinit var macros: Map<String, String>

    open lateinit var selectedLanguageCode: String

    /**
     * The currently selected Locale.
     * This should match the current selectedLanguageCode.
     */
    open var currentLocale: Locale = Locale.getDefault()

    /**
     * Read once; later reloads keep the first default language.
     */
    open val defaultLanguageCode: String by lazy { configurationRepository.appConfig.languages.defaultLanguage }

    /**
     * Maps for language/locale resolution, read from the SDK configuration at init.
     */
    private val regionSuffixes = configurationRepository.sdkConfig.languages.defaultCountries
    private val languageVariants = configurationRepository.sdkConfig.languages.supportedScripts
    private val fallbackLanguages = configurationRepository.sdkConfig.languages.fallbackCodes

    /**
     * Enabled languages of the app configuration, with their region,
     * restricted to the languages supported by the SDK.
     */
    private val enabledLanguageSet: Set<String> by lazy {
        // Computed once, so reloadTexts does not pick up a changed language list. Each enabled
        // language gets its region, e.g. "fr" becomes "fr-FR" when regions maps fr to FR, and only
        // codes accepted against the SDK supported languages are kept.
        val supportedLanguages = configurationRepository.sdkConfig.languages.available
        getLocalesFor(configurationRepository.appConfig.languages.enabledLanguages)
            .filter { LocaleNormalizer.isLocaleSupported(supportedLanguages, it) }
            .toSet()
    }

    /**
     * This block must stay below the property initializers above, or regionSuffixes and the other
     * maps would still be unset when selectInitialLanguage reads them. The initial language and
     * texts are set before setLanguage, whose failure path reloads from them.
     */
    init {
        selectInitialLanguage()
        consolidateTexts()

        // Update the selected language code and current locale
        initializeParameters.languageCode?.let { setLanguage(it) }
    }

    /**
     * Re-runs the initial selection, so a language chosen through setLanguage is replaced by the
     * device or default choice.
     */
    open fun reloadTexts() {
        selectInitialLanguage()
        consolidateTexts()
    }

    open fun getLocaleTag(): String {
        return currentLocale.toLocaleTag(languageVariants)
    }

    /**
     * Preference order: device locale resolved against enabled languages, then the default
     * language if enabled, then the first enabled language in set order, then the SDK backup
     * language. An unresolved device locale becomes "".
     */
    private fun selectInitialLanguage() {
        val isDefaultLanguageEnabled = LocaleNormalizer.isLocaleSupported(enabledLanguageSet, defaultLanguageCode)
        val detectedLocale = LocaleNormalizer.resolveLocale(
            supportedLocales = enabledLanguageSet,
            languageCountries = regionSuffixes,
            scriptMappings = languageVariants,
            regionFallbacks = fallbackLanguages,
            target = Locale.getDefault(),
        ).orEmpty()
        if (detectedLocale.isEmailAddress()) {
            // If the device language is enabled, set it
            applyLanguage(detectedLocale)
        } else if (isDefaultLanguageEnabled) {
            // Set the default language as the fallback language
            applyLanguage(defaultLanguageCode)
        } else if (enabledLanguageSet.isNotEmpty()) {
            // Fallback to the first enabled language
            applyLanguage(enabledLanguageSet.first())
        } else {
            // Fallback to the sdk backup locale
            applyLanguage(configurationRepository.sdkConfig.languages.defaultLanguage)
        }
    }

    /**
     * Tries the selected language, then the default language. Example with selected "fr-CA" and fr
     * mapped to FR: "fr-CA", then "fr-FR", then "fr". Returns null when nothing matches or
     * customContent is null.
     */
    private fun getCustomContent(customContent: Map<String, String>?): String? {
        return getCustomContentLanguage(customContent, selectedLanguageCode)
            ?: getCustomContentLanguage(customContent, defaultLanguageCode)
    }

    private fun getCustomContentLanguage(
        customContent: Map<String, String>?,
        language: String
    ): String? {
        return customContent?.get(language)
            ?: getContentForDefaultRegion(customContent, language)
            ?: getContentForBaseLanguage(customContent, language)
    }

    // When the language is its base language with the default region, use the content of the base language
    private fun getContentForDefaultRegion(
        customContent: Map<String, String>?,
        languageCode: String
    ): String? {
        if (isDefaultRegionLanguage(languageCode)) {
            val baseLanguage = LocaleNormalizer.getPrimaryLanguage(languageCode)
            return customContent?.get(baseLanguage)
        }
        return null
    }

    // When the language has a region, use the content of the base language with its default region or of the base language
    private fun getContentForBaseLanguage(
        customContent: Map<String, String>?,
        languageCode: String
    ): String? {
        val baseLanguage = LocaleNormalizer.getPrimaryLanguage(languageCode)
        if (baseLanguage != languageCode) {
            regionSuffixes[baseLanguage]?.let { region ->
                customContent?.get("$baseLanguage-$region")?.let { return it }
            }
            return customContent?.get(baseLanguage)
        }
        return null
    }

    /**
     * True only when the code is its base plus the configured region, e.g. "fr-FR" when fr maps to
     * FR.
     */
    private fun isDefaultRegionLanguage(baseLanguageCode: String): Boolean {
        val baseLanguage = LocaleNormalizer.getPrimaryLanguage(baseLanguageCode)
        return baseLanguageCode == "$baseLanguage-${regionSuffixes[baseLanguage]}"
    }

    /**
     * The only place where currentLocale and selectedLanguageCode are set, so both always change
     * together.
     */
    private fun applyLanguage(languageCode: String) {
        currentLocale = LocaleNormalizer.parseLocale(languageCode)
        selectedLanguageCode = languageCode
    }

    /**
     * Returns the language code of the requested language in the <language>-<region> format
     */
    open fun getLanguageWithRegion(locale: String): String {
        // Get the language part of the requested language
        val languageCode = LocaleNormalizer.getPrimaryLanguage(locale)
        // Get the region for the language
        return regionSuffixes[languageCode]?.let { region ->
            "$languageCode-$region"
        } ?: languageCode
    }

    /**
     * Allows to choose the SDK UI language (a.k.a texts).
     * @param languageCode The language code to use internally.
     *
     * @note this method may have side effects for all
     * Strings that will be requested after the language is set.
     */
    open fun setLanguage(languageCode: String): StatusCode {
        if (!languageCode.isEmailAddress()) {
            Log.e("Error, language '${languageCode}' doesn't fit the requested format")
            return StatusCode.InvalidCode
        }
        // Resolved against enabled languages only, so a valid but disabled code resolves to "" and
        // returns NotEnabled.
        val languageCodeListMatchingInput = LocaleNormalizer.resolveLocale(
            supportedLocales = enabledLanguageSet,
            languageCountries = configurationRepository.sdkConfig.languages.defaultCountries,
            scriptMappings = languageVariants,
            regionFallbacks = configurationRepository.sdkConfig.languages.fallbackCodes,
            target = LocaleNormalizer.parseLocale(languageCode),
        ).orEmpty()

        return if (languageCodeListMatchingInput.isEmailAddress()) {
            try {
                // Update the selected language locale
                applyLanguage(languageCodeListMatchingInput)

                // Reload the texts with the new language
                consolidateTexts()
                StatusCode.Success
            } catch (e: Exception) {
                Log.e("Error, language '${languageCodeListMatchingInput}' is not supported.")
                // Reload the texts with the current language (the previous one)
                reloadTexts()
                StatusCode.NotEnabled
            }
        } else {
            Log.e("Error, language '${languageCode}' is not supported or not enabled.")
            StatusCode.NotEnabled
        }
    }

    /**
     * Null when the key is neither built from notice/preferences content nor present in the
     * configured texts.
     */
    open fun getTextsForKey(key: String) = consolidatedTexts[key]

    open fun getCustomTextOrTranslation(customContent: Map<String, String>?, key: String): String {
        // Custom content is returned without macros or case; only the fallback goes through
        // getTranslation.
        return getCustomContent(customContent) ?: getTranslation(key)
    }

    open fun getCustomTranslation(
        customContent: Map<String, String>?,
        transform: TextCase = TextCase.NONE
    ): String {
        return getCustomContent(customContent)?.applyMacros(macros, transform).orEmpty()
    }

    open fun getCustomTranslationWithDefault(
        customContent: Map<String, String>?,
        key: String,
        transform: TextCase = TextCase.NONE,
    ): String {
        return getCustomContent(customContent)?.applyMacros(macros, transform)
            ?: getTranslation(key, transform, language = getLocaleTag())
    }

    open fun getTranslatedText(
        key: String,
        transform: TextCase = TextCase.NONE,
        additionalMacros: Map<String, String>? = null,
    ): String {
        // Blank results count as missing. getTranslation returns the key itself when no resource
        // exists, so the default-language lookup only runs when the current-language string exists
        // but is blank.
        return translateKey(key, transform, additionalMacros)
            ?: getTranslation(key, transform, additionalMacros, getLocaleTag())
                .ifBlank { null }
                ?: getTranslation(key, transform, additionalMacros, defaultLanguageCode)
                    .ifBlank { null }
                ?: key
    }

    private fun translateKey(
        key: String,
        transform: TextCase = TextCase.NONE,
        additionalMacros: Map<String, String>?,
    ): String? {
        // Base macros and case are applied by getCustomTranslation, then the additional macros
        // with the same case.
        return getTextsForKey(key)?.let { content ->
            getCustomTranslation(content, transform).ifBlank { null }
        }?.applyMacros(additionalMacros.orEmpty(), transform)
    }

    /**
     * Get translation for the given key and language.
     *
     * @param key: The key to get the translation for.
     * @param transform: The case to apply to the translation. Default is [TextCase.NONE].
     * @param additionalMacros: The macros to apply to the translation. Default is null.
     * @param language: The language to get the translation for. Default is current language.
     *
     */
    open fun getTranslation(
        key: String?,
        transform: TextCase = TextCase.NONE,
        additionalMacros: Map<String, String>? = null,
        language: String = getLocaleTag()
    ): String {
        return when {
            // A null or blank key gives "". A missing resource gives the key unchanged, without
            // macros.
            !key.isNullOrBlank() -> resourcesHelper.getLocalizedString(key, language)
                ?.applyMacros(buildMacrosWith(additionalMacros), transform)
                ?: key
            else -> ""
        }
    }

    /**
     * Works on a copy, and additional macros override base macros with the same key.
     */
    private fun buildMacrosWith(additionalMacros: Map<String, String>?) =
        macros.toMutableMap().also {
            additionalMacros?.takeIf { m -> m.isNotEmpty() }?.forEach { (k, v) ->
                it[k] = v
            }
        }

    /**
     * Blank text returns "" without case change. Macros with blank values are skipped, so their
     * placeholder stays in the text.
     */
    private fun String.applyMacros(macros: Map<String, String>, transform: TextCase): String {
        return if (isBlank()) {
            ""
        } else {
            macros.filterValues {
                it.isNotBlank()
            }.entries.fold(this) { currentText, (key, value) ->
                currentText.replace("%$key", value).replace(key, value)
            }.transformCase(transform, currentLocale)
        }
    }

    /**
     * Allows updating the vendors related macros
     * @param allVendors - Number of all vendors
     * @param iabVendors - Number of IAB vendors
     * @param nonIABVendors - Number of non-IAB vendors
     */
    open fun updateVendorMacros(
        allVendors: Int,
        iabVendors: Int,
        nonIABVendors: Int
    ) {
        // Reassigned rather than mutated. These entries are lost when consolidateTexts rebuilds
        // macros, e.g. after setLanguage or reloadTexts.
        macros = macros.toMutableMap().apply {
            this["{numberOfPartners}"] = allVendors.toString()
            this["{numberOfIABPartners}"] = iabVendors.toString()
            this["{numberOfNonIABPartners}"] = nonIABVendors.toString()
        }
    }

    private fun consolidateTexts() {
        distributedTexts = buildConsolidatedTexts()
        textsConfiguration = configurationRepository.appConfig.texts
        // Configured texts override the built entries that share a key.
        consolidatedTexts = distributedTexts.toMutableMap()
            .apply { putAll(textsConfiguration) }
        macros = buildPolicyMacros()
    }

    /**
     * The quoted macro includes its quotes. With website name Acme, the text "\"{website_name}\""
     * becomes Acme with no quotes.
     */
    private fun buildPolicyMacros(): Map<String, String> = mapOf(
        MACRO_PRIVACY_POLICY_URL to configurationRepository.appConfig.app.privacyPolicyURL,
        MACRO_WEBSITE_NAME to configurationRepository.appConfig.app.websiteName,
        MACRO_WEBSITE_NAME_WITH_QUOTE to configurationRepository.appConfig.app.websiteName
    )

    /**
     * Texts of the preferences and notice content from the app configuration
     */
    private fun buildConsolidatedTexts(): Map<String, Map<String, String>> = with(
        configurationRepository.appConfig
    ) {
        mutableMapOf<String, Map<String, String>>().apply {
            // Null preference texts become empty maps, so the key stays present.
            putAll(
                mapOf(
                    "preferences.content.agreeToAll" to preferences.content.agreeToAll,
                    "preferences.content.disagreeToAll" to preferences.content.disagreeToAll,
                    "preferences.content.save" to preferences.content.save,
                    "preferences.content.text" to preferences.content.text,
                    "preferences.content.title" to preferences.content.title,
                    "preferences.content.textVendors" to preferences.content.textVendors,
                    "preferences.content.subTextVendors" to preferences.content.subTextVendors
                ).mapValues { it.value.orEmpty() }
            )
            with(notice.content) {
                putAll(
                    mapOf(
                        "notice.content.notice" to notice,
                        "notice.content.dismiss" to dismiss,
                        "notice.content.deny" to deny,
                        "notice.content.learnMore" to learnMore,
                        "notice.content.privacyPolicy" to privacyPolicy
                    )
                )
            }
        }
    }

    /**
     * "fr" becomes "fr-FR" when fr maps to FR. A missing or empty region returns the language
     * unchanged.
     */
    open fun getLocaleFor(language: String): String {
        val region = regionSuffixes[language]
        return if (!region.isNullOrEmpty()) "$language-$region" else language
    }

    open fun getLocalesFor(languages: Set<String>): Set<String> {
        // Languages that map to the same locale collapse into one entry.
        return languages.map { getLocaleFor(it) }.toSet()
    }
}

private const val MACRO_PRIVACY_POLICY_URL = "{privacyPolicyURL}"
private const val MACRO_WEBSITE_NAME = "{websiteName}"
private const val MACRO_WEBSITE_NAME_WITH_QUOTE = "\"{website_name}\""
