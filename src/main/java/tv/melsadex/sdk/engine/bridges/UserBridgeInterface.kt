/*
 * Declares three user identity queries that page JavaScript can make, each answering with a
 * String.
 */
package tv.melsadex.sdk.engine.bridges

import android.webkit.JavascriptInterface

internal interface UserBridgeInterface : BridgeInterface {

    @JavascriptInterface
    fun vendorIdentifier(): String

    @JavascriptInterface
    fun userIdentifier(): String

    @JavascriptInterface
    fun limitAdTrackingStatus(): String
}
