package config

import rest.SessionHandler
import settings.SettingsProvider

/** Session handler of the Logora authentication service: an expired session drops the Logora token. */
class LogoraAuthHandler : SessionHandler {
    override fun onDisconnected() {
        ArticleSettings.settingsProvider.remove(SettingsProvider.KEY_LOGORA_USER_TOKEN)
    }
}
