package app.deeplink

import android.app.Activity
import fr.torrolix.midezo.clone.R

object ActivityUtils {
    /** Whether the app may post notifications (the runtime grant, from API 33). */
    fun hasNotificationPermission(context: android.content.Context): Boolean =
        android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU ||
        androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) ==
            android.content.pm.PackageManager.PERMISSION_GRANTED

    /** Closes [activity], fading it out over the screen below. */
    fun finishWithFadeOut(activity: Activity) {
        activity.finish()
        @Suppress("DEPRECATION")
        activity.overridePendingTransition(R.anim.no_change_, R.anim.fade_out)
    }
}
