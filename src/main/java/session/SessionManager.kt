package session

import settings.SettingsProvider

/** The user's session: kept in the app's settings, where a stored user id means logged in. */
class SessionManager(val settings: SettingsProvider)
