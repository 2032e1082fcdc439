/*
 * Loads IAB purpose and feature translations for the selected language into translations, which
 * stays null until fetchTranslations runs. English comes straight from the configuration's
 * iabConfig. Any other language is downloaded as JSON. If that returns nothing, the loader retries
 * once with the language from getLanguageWithRegion. Missing content, download errors and parse
 * errors all end in the English data, so a finished fetch always leaves translations non-null.
 */
package io.didomi.sdk

import com.google.gson.Gson

/**
 * Loads purpose translations from remote files
 */
internal class PurposeTranslationsLoader(
    private val remoteFilesHelper: RemoteFilesHelper,
    private val contextHelper: ConfigUrls,
    private val languagesHelper: TranslationManager,
    private val configurationRepository: ConfigManager
) {

    /**
     * Used in the URL, the cache key and the file name, so changing it changes which cached copy
     * is read.
     */
    private val version = 3

    private val gson = Gson()

    val translations: GvlData?
        get() = innerTranslations

    private var innerTranslations: GvlData? = null

    private val currentLanguage: String
        get() = languagesHelper.selectedLanguageCode

    /**
     * Builds the data from the configuration with no network request.
     */
    private fun loadEnglishTranslations() {
        val iabConfig = configurationRepository.iabConfig

        val specialPurposes = iabConfig.specialPurposes
        val purposes = iabConfig.purposes
        val features = iabConfig.features
        val specialFeatures = iabConfig.specialFeatures
        innerTranslations = GvlData(specialPurposes, features, specialFeatures, purposes)
    }

    fun fetchTranslations() {

        val language = currentLanguage
        // Any language that LanguageMatcher reports as primary "en" skips the download.
        if (LanguageMatcher.getPrimaryLanguage(language) == "en") {
            loadEnglishTranslations()
        } else {
            var selectedLanguage: String = language
            try {
                var json =
                    remoteFilesHelper.getContent(makeDownloadRequest(selectedLanguage))
                if (json == null) {
                    val languageFallback = languagesHelper.getLanguageWithRegion(language)
                    // Retries only when the fallback differs, so the same request is not sent
                    // twice.
                    if (languageFallback != language) {
                        Log.e("Unable to download the purpose translations for `$language`, using `$languageFallback` as fallback")
                        selectedLanguage = languageFallback

                        json = remoteFilesHelper.getContent(makeDownloadRequest(selectedLanguage))
                    }
                }

                if (json == null) {
                    Log.e("Unable to download the purpose translations for `$selectedLanguage`, using `english` as fallback")
                    loadEnglishTranslations()
                } else {
                    // Malformed JSON throws here and is caught below, which falls back to English.
                    innerTranslations =
                        gson.fromJson(json, GvlData::class.java)
                }
            } catch (ex: Exception) {
                Log.e(
                    "Unable to load the purpose translations for `$selectedLanguage`, using " +
                        "`english` as fallback",
                    ex
                )
                loadEnglishTranslations()
            }
        }
    }

    /**
     * For language "fr" with version 3, the cache key is "didomi_iab_purposes_translations_v3_fr"
     * and the file name is "didomi_iab_purposes_v3_fr.json".
     */
    private fun makeDownloadRequest(language: String): RemoteFile {
        return RemoteFile(
            contextHelper.getPurposesUrl(version, language),
            true,
            "didomi_iab_purposes_translations_v" + version + "_" + language,
            604800,
            "didomi_iab_purposes_v" + version + "_" + language + ".json",
            averageDownloadTime = 1000
        )
    }

    companion object
}
