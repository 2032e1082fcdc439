package di

import config.ArticleSettings

/**
 * The initializer of ServiceLocator.sharedPrefsLazy.
 * The app's settings, read and written as plain key/value storage.
 */
class SettingsProviderInitializer : () -> Any {
    override fun invoke(): Any = ArticleSettings.settingsProvider
}
