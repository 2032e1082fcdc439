/*
 * Exposes evaluateJavascript to script code and forwards each call to adPlayerControl; while that
 * field is null, the call does nothing.
 */
package tv.melsadex.sdk.engine.bridges

import android.webkit.JavascriptInterface

internal class AdPlayerBridge : AdPlayerBridgeInterface {

    interface AdPlayerControl : AdPlayerBridgeInterface

    var adPlayerControl: AdPlayerControl? = null

    @JavascriptInterface
    override fun evaluateJavascript(script: String) {
        adPlayerControl?.evaluateJavascript(script)
    }
}
