/*
 * Lists the app-information calls the JavaScript side may make; each carries Android's
 * JavascriptInterface annotation, which marks methods callable from script.
 */
package tv.melsadex.sdk.engine.bridges

import android.webkit.JavascriptInterface

internal interface ApplicationBridgeInterface : BridgeInterface {
    @JavascriptInterface
    fun build(): String

    @JavascriptInterface
    fun bundleId(): String

    @JavascriptInterface
    fun canOpenUrl(url: String): Boolean

    @JavascriptInterface
    fun isClassAvailable(className: String): Boolean

    @JavascriptInterface
    fun name(): String

    @JavascriptInterface
    fun version(): String
}
