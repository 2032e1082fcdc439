/*
 * Declares the ad measurement events that page JavaScript reports. setupSession takes all of its
 * inputs as strings, and start takes a duration and a volume. volumeChanged and playerStateChanged
 * each carry one Boolean, and every other call is an event signal with no arguments.
 */
package tv.melsadex.sdk.engine.bridges

import android.webkit.JavascriptInterface

internal interface OpenMeasurementBridgeInterface : BridgeInterface {

    @JavascriptInterface
    fun setupSession(adType: String, partnerName: String, verificationScriptResources: String, contentUrl: String)

    @JavascriptInterface
    fun impression()

    @JavascriptInterface
    fun start(duration: Int, volume: Float)

    @JavascriptInterface
    fun firstQuartile()

    @JavascriptInterface
    fun midpoint()

    @JavascriptInterface
    fun thirdQuartile()

    @JavascriptInterface
    fun complete()

    @JavascriptInterface
    fun pause()

    @JavascriptInterface
    fun resume()

    @JavascriptInterface
    fun finishSession()

    @JavascriptInterface
    fun click()

    @JavascriptInterface
    fun acceptInvitation()

    @JavascriptInterface
    fun volumeChanged(muted: Boolean)

    @JavascriptInterface
    fun skipped()

    @JavascriptInterface
    fun playerStateChanged(isFullscreen: Boolean)
}
