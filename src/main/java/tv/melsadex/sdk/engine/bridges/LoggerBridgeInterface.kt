/*
 * Declares the logging calls page JavaScript can make: five level methods that take free text,
 * plus remote, performance and dispatchRemote, which carry data for reporting instead of a log
 * line.
 */
package tv.melsadex.sdk.engine.bridges

import android.webkit.JavascriptInterface

internal interface LoggerBridgeInterface : BridgeInterface {

    @JavascriptInterface
    fun debug(value: String)

    @JavascriptInterface
    fun error(value: String)

    @JavascriptInterface
    fun warning(value: String)

    @JavascriptInterface
    fun verbose(value: String)

    @JavascriptInterface
    fun fatal(value: String)

    // value is a query string of key-value pairs separated by '&'
    @JavascriptInterface
    fun remote(value: String)

    @JavascriptInterface
    fun performance(key: String)

    @JavascriptInterface
    fun dispatchRemote(params: String)
}
