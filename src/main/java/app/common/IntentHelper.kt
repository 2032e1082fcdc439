package app.common

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import fr.torrolix.midezo.clone.R

/**
 * Starts the app's screens. A modal screen fades in over the current one, which stays in place.
 */
object IntentHelper {

    /**
     * Returns false when no activity can handle [intent].
     */
    fun startActivity(context: Context, intent: Intent, modal: Boolean): Boolean {
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            if (modal && context is Activity) {
                context.overridePendingTransition(R.anim.fade_in, R.anim.no_change_)
            }
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    /**
     * The started screen becomes the only one of its task, so Back leaves the app.
     */
    fun addClearTaskFlags(intent: Intent): Intent =
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

    fun createViewIntent(context: Context, url: String): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse(url))

    fun openUrl(context: Context, url: String): Boolean =
        startActivity(context, createViewIntent(context, url), false)

    fun sendEmail(context: Context, recipient: String, subject: String, body: String): Boolean {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
        return startActivity(context, intent, false)
    }
}
