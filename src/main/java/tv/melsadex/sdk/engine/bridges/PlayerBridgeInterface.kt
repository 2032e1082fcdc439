/*
 * Declares the five player commands that page JavaScript can issue; none takes arguments or
 * returns a value.
 */
package tv.melsadex.sdk.engine.bridges

import android.webkit.JavascriptInterface

internal interface PlayerBridgeInterface : BridgeInterface {

    @JavascriptInterface
    fun pause()

    @JavascriptInterface
    fun play()

    @JavascriptInterface
    fun reset()

    @JavascriptInterface
    fun mute()

    @JavascriptInterface
    fun unmute()
}
