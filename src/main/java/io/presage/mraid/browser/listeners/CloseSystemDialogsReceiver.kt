package io.presage.mraid.browser.listeners

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ogury.display.internal.MraidBridge
import com.ogury.display.internal.evaluateJavascript

/**
 * Relays the system close-dialogs event to each WebView's JavaScript unless a WebView is showing a
 * dialog.
 */
internal class CloseSystemDialogsReceiver(private val mraidBridge: MraidBridge) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Bail out if a dialog is open in one of the WebViews
        if (mraidBridge.webViewManager.states.values.any { it.isDialogOpen.or(false) }) {
            // One open dialog in any WebView suppresses the event for all of them.
            return
        }

        // Notify our WebViews of the close-system event
        mraidBridge.webViewManager.webViews.forEach {
            it.evaluateJavascript("ogySdkMraidGateway.callEventListeners(\"ogyOnCloseSystem\", {})")
        }
    }
}
