package fr.torrolix.midezo.clone.ui.personaldata

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Runs in the view model's scope, so closing the dialog does not cancel the request.
 */
internal class ConfirmDeleteClickListener(private val activity: PersonalDataActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        val value = activity.model

        // Requests the account deletion and publishes each outcome to the deletion state
        value.viewModelScope.launch {
            // Each success value becomes Loading; Success is set only on the no-data signal.
            value.repository.value.askForProfileDelete()
                .onEachSuccess { value.deletionState.value = PersonalDataActivity.ProfileDataViewModel.DeletionState.Loading(it) }
                .onError { value.deletionState.value = PersonalDataActivity.ProfileDataViewModel.DeletionState.Error(it) }
                .onNoData { value.deletionState.value = PersonalDataActivity.ProfileDataViewModel.DeletionState.Success }
                .collect()
        }
    }
}
