/*
 * Relays player commands from page JavaScript to whatever PlayerControl is assigned to
 * playerControl. While that field is null, each command only logs an error. PlayerControl extends
 * PlayerBridgeInterface, so the target has the same five methods.
 */
package tv.melsadex.sdk.engine.bridges

import android.webkit.JavascriptInterface
import tv.melsadex.sdk.utils.logger.MelsadexLog

internal class PlayerBridge : PlayerBridgeInterface {

    @JavascriptInterface
    override fun play() {
        // play() returns Unit, which is never null, so the elvis branch runs only when
        // playerControl is null.
        playerControl?.play() ?: MelsadexLog.e(TAG, "Call to play() on uninitialized player")
    }

    @JavascriptInterface
    override fun pause() {
        playerControl?.pause() ?: MelsadexLog.e(TAG, "Call to pause() on uninitialized player")
    }

    @JavascriptInterface
    override fun reset() {
        playerControl?.reset() ?: MelsadexLog.e(TAG, "Call to replay() on uninitialized player")
    }

    @JavascriptInterface
    override fun mute() {
        playerControl?.mute() ?: MelsadexLog.e(TAG, "Call to mute() on uninitialized player")
    }

    @JavascriptInterface
    override fun unmute() {
        playerControl?.unmute() ?: MelsadexLog.e(TAG, "Call to unMute() on uninitialized player")
    }

    /**
     * The field is read afresh on every call, so assigning or clearing it takes effect from the
     * next command.
     */
    var playerControl: PlayerControl? = null

    companion object {
        const val TAG = "PlayerBridge"
    }

    interface PlayerControl : PlayerBridgeInterface
}
