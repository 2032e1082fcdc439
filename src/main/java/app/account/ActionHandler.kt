/*
 * Runs one of several callbacks chosen by kind, casting target and the argument to the types that
 * branch expects. Kind 0 closes the password screen and returns its email as the result. Kind 1
 * logs a load error. Kind 2 applies a refreshed profile and keeps the Fenteno login state in step
 * with it. Any other kind converts a computed timeout to milliseconds.
 */
package app.account

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import app.data.TimeoutProvider
import app.logging.LoggerProvider
import app.profile.ProfileActionHandler
import app.profile.ProfileViewModel
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.user.ProfileEntity
import fr.torrolix.midezo.clone.ui.authentication.pasword.ChangePasswordActivity
import io.fenteno.ext.Fenteno
import kotlinx.coroutines.flow.update
import kotlin.time.Duration

class ActionHandler(val target: Any?, val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val dialogInterface = p1 as DialogInterface
            with(target as ChangePasswordActivity) {
                val email = viewModel.emailFlow.value
                // The email is read from the view model's current state when the dialog closes, so
                // the caller gets whatever was last entered.
                setResult(Activity.RESULT_OK, Intent().putExtra("ChangePasswordActivity.EXTRA_EMAIL", email))
                finish()
            }
        }
        1 -> {
            val t = p1 as Throwable
            // Here target is the article id; a null message is written into the text as "null".
            t.message.let { LoggerProvider.logger.debug("Error while loading article by id: ${target as String}, $it") }
            Unit
        }
        2 -> {
            val result = p1 as ResultWrapper.DataResult<*>
            LoggerProvider.logger.debug("[ProfileViewModel] refreshProfile: onEachSuccess ${result.data}")
            with(target as ProfileViewModel) {
                val profile = result.data as ProfileEntity?
                profileFlow.update { profile }
                // A null profile counts as logged out: the Fenteno user is cleared and
                // deeplinks are disabled.
                if (profile == null) {
                    Fenteno.userLogout()
                    Fenteno.readyToOpenDeeplink = false
                    loggedOutState.update { true }
                } else {
                    val callback = ProfileActionHandler(this, 0)
                    val userId = profile.id
                    LoggerProvider.logger.debug("Fenteno user login: $userId")
                    // A non-null profile logs its id into Fenteno with a callback bound to this
                    // view model, and deeplinks are allowed again.
                    Fenteno.userLogin(userId, callback)
                    Fenteno.readyToOpenDeeplink = true
                }
            }
            // Kinds 0 to 2 all yield Unit; only the fallback kind returns a value, a Long.
            Unit
        }
        // Converts the timeout computed for the emitted item into milliseconds.
        else -> ((target as TimeoutProvider).invoke(p1) as Duration).inWholeMilliseconds
    }
}
