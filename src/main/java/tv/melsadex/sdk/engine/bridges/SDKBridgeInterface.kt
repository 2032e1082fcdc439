/*
 * Declares four SDK queries that page JavaScript can make, each answering with a String.
 */
package tv.melsadex.sdk.engine.bridges

import android.webkit.JavascriptInterface

internal interface SDKBridgeInterface : BridgeInterface {

    @JavascriptInterface
    fun mediator(): String

    @JavascriptInterface
    fun supportedApiFrameworks(): String

    @JavascriptInterface
    fun supportedVideoMimeTypes(): String

    @JavascriptInterface
    fun version(): String
}
