package config

import rest.SessionHandler

/** Session handler of the user service: an expired session logs the user out. */
class UserHandler : SessionHandler {
    override fun onDisconnected() {
        ArticleSettings.settingsProvider.clearSession()
    }
}
