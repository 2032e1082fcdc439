/*
 * Declares the JavaScript alert calls: show an alert and get its identifier, or dismiss it by that
 * identifier.
 */
package tv.melsadex.sdk.engine.bridges

import android.webkit.JavascriptInterface
import java.io.IOException

internal interface UtilsBridgeInterface : BridgeInterface {

    @Throws(IOException::class)
    @JavascriptInterface
    fun displayAlert(title: String, message: String, actions: String?): String

    @JavascriptInterface
    fun dismissAlert(identifier: String)
}
