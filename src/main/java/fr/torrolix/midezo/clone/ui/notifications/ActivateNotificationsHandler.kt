/*
 * Turns a notifications toggle into an opt-in value on the activity's batchViewModel, checking the
 * OS permission and the system notification setting first. While either is missing, it asks for
 * the permission or shows a dialog pointing to settings, and records opt-in as false for now.
 */
package fr.torrolix.midezo.clone.ui.notifications

import android.Manifest
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import app.deeplink.ActivityUtils
import app.dialog.DefaultDialog
import fr.torrolix.corsematin.R
import pushtags.OpenNotificationSettings

/** Used to handle activity notifications events */
class ActivateNotificationsHandler(val activity: NotificationsActivity) :
  (Boolean) -> Unit {

  override fun invoke(isEnabled: Boolean) {
    val context = activity
    if (isEnabled) {
      // Stays true whenever the OS still blocks notifications; when it does, the opt-in is held at
      // false below.
      var permissionToCollect = true
      // On Android 13 and later the runtime permission is requested first; the activity's launcher
      // callback then sets opt-in to the grant result.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
        !ActivityUtils.hasNotificationPermission(context)) {
        context.permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
      } else {
        val appContext = context.application.applicationContext
        val notificationManagerCompat =
          NotificationManagerCompat.from(appContext)
        val areNotificationsActivated =
          notificationManagerCompat.areNotificationsEnabled()
        // The permission is present or not needed, but notifications can still be turned off in
        // system settings; the dialog's positive button opens those settings.
        if (!areNotificationsActivated) {
          val defaultDialog = DefaultDialog(context)
          defaultDialog.setTitle(R.string.notifications)
          defaultDialog.setMessage(
            R.string.profileNotificationsActivity_activate_notifications_message
          )
          defaultDialog.setNegativeButton(R.string.ok) {}
          defaultDialog.setPositiveButton(
            R.string.settings,
            OpenNotificationSettings(context))
          defaultDialog.setOnDismiss {}
          defaultDialog.show()
        } else {
          // Only this path, with permission and system notifications both on, lets the requested
          // true reach setOptIn.
          permissionToCollect = false
        }
      }

      if (permissionToCollect) {
        context.batchViewModel.setOptIn(false)
      } else {
        context.batchViewModel.setOptIn(isEnabled)
      }

    } else {
      context.batchViewModel.setOptIn(isEnabled)
    }
  }
}
