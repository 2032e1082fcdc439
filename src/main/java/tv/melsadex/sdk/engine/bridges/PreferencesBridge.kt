/*
 * Lets page JavaScript read and write key-value pairs in the store returned by
 * context.preferences. set always stores a string. get also reads int or boolean entries by trying
 * one typed getter after another, and ends at an empty string.
 */
package tv.melsadex.sdk.engine.bridges

import android.content.ContentValues
import android.content.Context
import android.webkit.JavascriptInterface
import prefs.preferences
import tv.melsadex.sdk.utils.logger.MelsadexLog

internal class PreferencesBridge(context: Context) : PreferencesBridgeInterface {

    /**
     * Keeps the application context instead of the caller's, so the bridge does not hold a
     * shorter-lived context alive.
     */
    private val context = context.applicationContext

    // Stored values may be strings, ints or booleans; each type is tried in turn
    @JavascriptInterface
    override fun get(key: String) =
        with(context.preferences) {
            try {
                // A missing key gives "". An int entry makes getString throw, so get falls through
                // to getInt: a stored 5 returns "5". A stored true fails both getString and getInt
                // and returns "true". Any other type ends at "".
                getString(key, DEFAULT_VALUE) ?: DEFAULT_VALUE
            } catch (e: Exception) {
                try {
                    getInt(key, 0).toString()
                } catch (e: Exception) {
                    try {
                        getBoolean(key, false).toString()
                    } catch (e: Exception) {
                        DEFAULT_VALUE
                    }
                }
            }
        }

    @JavascriptInterface
    override fun set(key: String, value: String) {
        val editor = context.preferences.edit()
        if (editor == null) {
            MelsadexLog.w(
                ContentValues.TAG,
                "SP Editor is null when trying to set the $key value"
            )
            return
        }
        // Values written here are always strings, so get reads them back through its first branch.
        // apply saves the change asynchronously.
        editor.putString(key, value)
        editor.apply()
    }

    companion object {
        private const val FILE_KEY = "InFeedSharedPreferences"
        private const val DEFAULT_VALUE = ""
    }
}
