/*
 * Returns the app name from the configuration, translated through the translation manager, and
 * falls back to the raw name when the translation is empty.
 */
package io.didomi.sdk

internal object LanguageTextResolver {
    fun resolveText(
        configurationRepository: ConfigManager,
        languagesHelper: TranslationManager
    ): String {
        val defaultText = configurationRepository.getAppConfig().app.name
        val translatedText = languagesHelper.translateKey(
            configurationRepository.getAppConfig().app.name
        )
        return translatedText.ifEmpty { defaultText }
    }
}
