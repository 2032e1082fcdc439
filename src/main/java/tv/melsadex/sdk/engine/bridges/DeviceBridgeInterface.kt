/*
 * Declares the device queries that page JavaScript can call through a WebView. Every member
 * carries @JavascriptInterface, which Android requires before script can reach a method. Each
 * returns a plain String, Int, Float or Boolean, so values cross the bridge without any
 * serialization.
 */
package tv.melsadex.sdk.engine.bridges

import android.webkit.JavascriptInterface

internal interface DeviceBridgeInterface : BridgeInterface {

    @JavascriptInterface
    fun batteryLevel(): String

    @JavascriptInterface
    fun batteryPowerSaving(): Boolean

    @JavascriptInterface
    fun brand(): String

    @JavascriptInterface
    fun carrier(): String

    @JavascriptInterface
    fun device(): String

    @JavascriptInterface
    fun family(): String

    @JavascriptInterface
    fun country(): String

    @JavascriptInterface
    fun env(): String

    /**
     * Screen size is exposed in two forms, the DP pair and the plain height and width pair, and
     * nothing here ties one pair to the other.
     */
    @JavascriptInterface
    fun screenHeightDP(): Int

    @JavascriptInterface
    fun screenWidthDP(): Int

    @JavascriptInterface
    fun screenDensity(): Float

    @JavascriptInterface
    fun screenHeight(): Int

    @JavascriptInterface
    fun screenWidth(): Int

    @JavascriptInterface
    fun modelIdentifier(): String

    @JavascriptInterface
    fun os(): String

    @JavascriptInterface
    fun osVersion(): String

    @JavascriptInterface
    fun userAgent(): String

    @JavascriptInterface
    fun network(): String

    @JavascriptInterface
    fun language(): String
}
