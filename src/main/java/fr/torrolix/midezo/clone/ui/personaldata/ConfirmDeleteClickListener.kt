package fr.torrolix.midezo.clone.ui.personaldata

import android.content.DialogInterface

/**
 * Runs in the view model's scope, so closing the dialog does not cancel the request.
 */
internal class ConfirmDeleteClickListener(private val activity: PersonalDataActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // Requests the account deletion; the view model publishes each outcome to its deletion state.
        activity.viewModel.deleteAccount()
    }
}
