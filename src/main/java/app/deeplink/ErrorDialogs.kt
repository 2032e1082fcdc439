package app.deeplink

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.Snackbar
import fr.torrolix.midezo.clone.R

/**
 * Tells the user about an error: in a dialog, or in a bar at the bottom of a screen.
 */
object ErrorDialogs {

    /** Matches every error: the message that goes with it is the default one. */
    val alwaysTrue: (Throwable) -> Boolean = { true }

    /**
     * The message of the first entry of [messages] that matches [error]; else the error's own
     * message; else a generic one.
     */
    fun messageFor(context: Context, error: Throwable, messages: Map<(Throwable) -> Boolean, String>? = null): String =
        messages?.entries?.firstOrNull { it.key(error) }?.value
            ?: error.localizedMessage?.takeIf { it.isNotBlank() }
            ?: context.getString(R.string.error_generic)

    /**
     * A dialog with one button, labelled [buttonLabel] (OK by default), that runs [action]; a
     * second action adds a cancel button that runs it.
     */
    fun showError(
        context: Context,
        error: Throwable,
        messages: Map<(Throwable) -> Boolean, String>? = null,
        buttonLabel: String? = null,
        action: (() -> Unit)? = null,
        secondaryAction: (() -> Unit)? = null,
    ): AlertDialog {
        val builder = AlertDialog.Builder(context)
            .setTitle(R.string.error_title)
            .setMessage(messageFor(context, error, messages))
            .setPositiveButton(buttonLabel ?: context.getString(android.R.string.ok)) { _, _ -> action?.invoke() }
        if (secondaryAction != null) {
            builder.setNegativeButton(R.string.cancel) { _, _ -> secondaryAction() }
        }
        return builder.show()
    }

    /** The error in a bar at the bottom of [view]'s screen. */
    fun showInlineError(view: View, error: Throwable): Snackbar {
        val snackbar = Snackbar.make(view, messageFor(view.context, error), Snackbar.LENGTH_LONG)
        snackbar.show()
        return snackbar
    }

    /**
     * The session has expired: the user may try again, or log out and go on without an account.
     */
    fun showSessionError(
        activity: Activity,
        throwable: Throwable,
        title: String,
        retry: () -> Unit,
        close: () -> Unit,
    ): AlertDialog = AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(activity.getString(R.string.user_session_expire_message))
        .setCancelable(false)
        .setPositiveButton(R.string.error_retry) { _, _ -> retry() }
        .setNegativeButton(R.string.error_logout) { _, _ -> close() }
        .show()
}
