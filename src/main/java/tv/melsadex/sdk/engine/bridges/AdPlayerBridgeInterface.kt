/*
 * Declares the one script-callable method that AdPlayerBridge forwards.
 */
package tv.melsadex.sdk.engine.bridges

import android.webkit.JavascriptInterface

internal interface AdPlayerBridgeInterface : BridgeInterface {
    @JavascriptInterface
    fun evaluateJavascript(script: String)
}
