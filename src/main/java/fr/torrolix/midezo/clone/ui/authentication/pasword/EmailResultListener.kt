/*
 * Used as the confirmation dialog's cancel listener: it puts the view model's current emailFlow
 * value into a result intent under EXTRA_EMAIL, reports RESULT_OK and finishes the activity.
 */
package fr.torrolix.midezo.clone.ui.authentication.pasword

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import fr.torrolix.midezo.clone.ui.authentication.pasword.ChangePasswordActivity.Companion.EXTRA_EMAIL

// Returns the entered email to the caller and closes the screen.
class EmailResultListener(val activity: ChangePasswordActivity) :
    (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        val intent: Intent =
            Intent().putExtra(EXTRA_EMAIL, activity.viewModel.emailFlow.value)
        with(activity) {
            // The result is set before finish so the caller receives it.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
