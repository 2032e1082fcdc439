/*
 * Declares string get and set calls that page JavaScript uses for stored preferences.
 */
package tv.melsadex.sdk.engine.bridges

import android.webkit.JavascriptInterface

internal interface PreferencesBridgeInterface : BridgeInterface {

    @JavascriptInterface
    fun get(key: String): String

    @JavascriptInterface
    fun set(key: String, value: String)
}
