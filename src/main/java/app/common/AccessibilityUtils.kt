/*
 * Posts delayed accessibility announcements for a view and installs a delegate that changes how
 * focus events of that view are described.
 */
package app.common

import android.os.Build
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import app.logging.LoggerProvider

object AccessibilityUtils {

  fun announceEvent(view: View, message: String?) {
    try {
      val manager: AccessibilityManager = view.context.applicationContext
        .getSystemService(AccessibilityManager::class.java)

      // Only runs with an enabled accessibility service on API 30 (R) or newer. The announcement
      // then runs from the view's message queue 50 ms later, not inside this call.
      if (manager.isEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        view.postDelayed(
          AccessibilityAnnouncement(view, message, manager),
          50L
        )
      }
    } catch (e: Throwable) {
      LoggerProvider.logger.exception("Failed to send accessibility event from ${view.id}, message: $message", e)
    }
  }

  fun installAccessibilityDelegate(view: View) {
    view.accessibilityDelegate =
      object : View.AccessibilityDelegate() {
        // Checked views that gain focus are reported with the button class name
        override fun onInitializeAccessibilityEvent(
          host: View,
          event: AccessibilityEvent
        ) {
          // Called first because the default setup writes the class name, so setting it afterwards
          // keeps the button name.
          super.onInitializeAccessibilityEvent(host, event)
          if (event.eventType == AccessibilityEvent.TYPE_VIEW_FOCUSED &&
            event.isChecked
          ) {
            event.setClassName(ButtonConfig.BUTTON.className)
          }
        }
      }
  }
}
