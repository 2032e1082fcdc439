/*
 * Answers SDK queries from page JavaScript with fixed values, using JSON array text for the two
 * list queries. mediator returns the value given at construction, or an empty string when that
 * value is null.
 */
package tv.melsadex.sdk.engine.bridges

import android.webkit.JavascriptInterface

internal class SDKBridge(private val mediator: String?) : SDKBridgeInterface {

    @JavascriptInterface
    override fun mediator(): String = mediator ?: ""

    @JavascriptInterface
    override fun supportedApiFrameworks(): String = "[1,2,7]"

    @JavascriptInterface
    override fun supportedVideoMimeTypes(): String =
        "[\"video/mp4\", \"video/webm\", \"application/javascript\", \"application/x-javascript\"]"

    @JavascriptInterface
    override fun version(): String = "5.1.4"
}
