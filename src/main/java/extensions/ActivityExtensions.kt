package extensions

import android.app.Activity
import android.content.Context
import app.deeplink.ActivityUtils
import app.deeplink.ErrorDialogs

/** Closes the screen, fading it out. */
fun Activity.finishWithFadeOut() = ActivityUtils.finishWithFadeOut(this)

/** Tells the user about [error] in a dialog. */
fun showError(context: Context, error: Throwable) {
    ErrorDialogs.showError(context, error)
}
