package y8

import config.ArticleSettings

/**
 * The initializer of ServiceLocator.sharedPrefsLazy.
 * The app's settings, read and written as plain key/value storage.
 */
class a_2 : () -> Any {
    override fun invoke(): Any = ArticleSettings.settingsProvider
}
