package io.didomi.sdk

internal object LanguageTextResolver {
    fun resolveText(
        configurationRepository: ConfigManager,
        languagesHelper: TranslationManager
    ): String {
        val defaultText = configurationRepository.getAppConfig().texts.defaultText
        val translatedText = languagesHelper.translateKey(
            configurationRepository.getAppConfig().languages.current.code
        )
        // An empty translation falls back to the configured default text.
        return translatedText.ifEmpty { defaultText }
    }
}
