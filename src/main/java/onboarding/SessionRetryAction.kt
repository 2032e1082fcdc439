package onboarding

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

/**
 * The session-expired dialog's "try again": the launch screen starts over and refreshes the
 * profile again.
 */
class SessionRetryAction(
    private val activity: Activity,
    private val dialog: Ref.ObjectRef<AlertDialog>,
) : () -> Unit {
    override fun invoke() {
        dialog.element?.dismiss()
        activity.recreate()
    }
}
