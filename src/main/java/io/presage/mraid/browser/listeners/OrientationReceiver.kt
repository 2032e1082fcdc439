/*
 * Listens for configuration-change broadcasts. When the device orientation differs from the one
 * last tracked, it records the new value and forces every tracked WebView's MRAID command queue to
 * run through that WebView's executor.
 */
package io.presage.mraid.browser.listeners

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ogury.display.internal.OrientationTracker

internal class OrientationReceiver(val orientationTracker: OrientationTracker) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action.orEmpty() == Intent.ACTION_CONFIGURATION_CHANGED) {
            val configuration = context.resources.configuration
            // Broadcasts that leave the orientation unchanged do nothing.
            if (orientationTracker.orientation != configuration.orientation) {
                orientationTracker.orientation = configuration.orientation
                orientationTracker.webViewManager.webViews.forEach {
                    it.mraidController.run {
                        commandQueue.forceExecuteBlocking(it.mraidCommandExecutor)
                    }
                }
            }
        }
    }
}
