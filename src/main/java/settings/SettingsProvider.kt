package settings

import android.content.Context
import fr.priralin.kmm.core.storage.SharedPrefsStorage

/**
 * The app's settings, in the same preferences file as PreferenceStorageInitializer's
 * ("<package>_prefs"). It holds the logged-in user's session.
 */
class SettingsProvider(context: Context) : SharedPrefsStorage(
    context.getSharedPreferences("${context.packageName}_prefs", Context.MODE_PRIVATE)
) {
    val userToken: String? get() = getStringOrNull(KEY_USER_TOKEN)
    val userId: String? get() = getStringOrNull(KEY_USER_ID)

    fun saveSession(userId: String, token: String) {
        putString(KEY_USER_ID, userId)
        putString(KEY_USER_TOKEN, token)
    }

    /** Forgets the logged-in user. */
    fun clearSession() = remove(KEY_USER_ID, KEY_USER_TOKEN)

    companion object {
        const val KEY_USER_ID = "KEY_USER_ID"
        const val KEY_USER_TOKEN = "LPK_SESSION_SessionManager.KEY_USER_TOKEN"
        const val KEY_LOGORA_USER_TOKEN = "LPK_SESSION_LogoraSessionManager.KEY_LOGORA_USER_TOKEN"
    }
}
