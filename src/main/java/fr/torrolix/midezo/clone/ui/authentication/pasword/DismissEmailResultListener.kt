package fr.torrolix.midezo.clone.ui.authentication.pasword

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import fr.torrolix.midezo.clone.ui.authentication.pasword.ChangePasswordActivity.Companion.EXTRA_EMAIL

// Dismisses the dialog, then returns the entered email to the caller and closes the screen.
class DismissEmailResultListener(val activity: ChangePasswordActivity) :
    (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        // Closed before finish() so the dialog does not outlive the activity.
        dialog.dismiss()

        // The caller gets the view model's current email under EXTRA_EMAIL with RESULT_OK.
        val intent: Intent =
            Intent().putExtra(EXTRA_EMAIL, activity.viewModel.emailFlow.value)
        with(activity) {
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
