/*
 * Declares the HTTP and WebSocket calls page JavaScript can make. asyncHttpCall returns nothing,
 * while syncHttpCall returns a nullable String directly. The open call returns a String, and the
 * send and close calls take an identifier String.
 */
package tv.melsadex.sdk.engine.bridges

import android.webkit.JavascriptInterface

internal interface NetworkBridgeInterface : BridgeInterface {

    @JavascriptInterface
    fun asyncHttpCall(
        method: String,
        url: String,
        body: String,
        headers: String,
        timeout: Int
    )

    @JavascriptInterface
    fun syncHttpCall(
        method: String,
        url: String,
        body: String,
        headers: String,
        timeout: Int
    ): String?

    @JavascriptInterface
    fun webSocketOpenConnection(url: String): String

    @JavascriptInterface
    fun webSocketSendMessage(identifier: String, message: String)

    @JavascriptInterface
    fun webSocketCloseConnection(identifier: String)
}
