package app.deeplink

import android.app.Activity
import fr.torrolix.midezo.clone.R

object ActivityUtils {
    /** Closes [activity], fading it out over the screen below. */
    fun finishWithFadeOut(activity: Activity) {
        activity.finish()
        @Suppress("DEPRECATION")
        activity.overridePendingTransition(R.anim.no_change_, R.anim.fade_out)
    }
}
