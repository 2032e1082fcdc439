/*
 * Runs as a Runnable that builds an announcement event naming the view's class and package, then
 * sends it through the accessibility manager.
 */
package app.common

import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

/** Reads [message] aloud through the screen reader, from [view]. */
class AccessibilityAnnouncement(
    private val view: View,
    private val message: String?,
    private val manager: AccessibilityManager,
) : Runnable {
    override fun run() {
        // A null or empty message, or a disabled accessibility manager, sends nothing, so no
        // textless event goes out.
        if (message.isNullOrEmpty() || !manager.isEnabled) return
        val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT).apply {
            className = view.javaClass.name
            packageName = view.context.packageName
            text.add(message)
        }
        manager.sendAccessibilityEvent(event)
    }
}
