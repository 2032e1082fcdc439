package onboarding

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import config.ArticleSettings
import kotlin.jvm.internal.Ref

/**
 * The session-expired dialog's "log out": the user's session is dropped and the launch screen
 * starts over without an account.
 */
class SessionLogoutAction(
    private val activity: Activity,
    private val dialog: Ref.ObjectRef<AlertDialog>,
) : () -> Unit {
    override fun invoke() {
        dialog.element?.dismiss()
        ArticleSettings.settingsProvider.clearSession()
        activity.recreate()
    }
}
