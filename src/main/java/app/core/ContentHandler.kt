package app.core

import config.ArticleSettings
import rest.SessionHandler

/**
 * Session handlers chosen by kind. Kind 1, the content service's: the content is fetched with
 * the user's token, so an expired session there logs the user out.
 */
class ContentHandler(private val kind: Int) : SessionHandler {
    init {
        require(kind == 1) { "Unknown content handler $kind" }
    }

    override fun onDisconnected() {
        ArticleSettings.settingsProvider.clearSession()
    }
}
