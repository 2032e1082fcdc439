/*
 * Handles the switch that turns every push opt-in on or off at once. Each change goes both to the
 * Batch user profile and to the Batch view model state held by the activity. Turning it on
 * rebuilds the "user_optins" collection from the topic list. Turning it off empties that
 * collection.
 */
package fr.torrolix.midezo.clone.ui.notifications

import com.batch.android.Batch
import com.midezo.kmm.logic.user.PushTagEntity
import kotlinx.coroutines.flow.update

class AllowAllNotificationsHandler(
    private val activity: NotificationsActivity,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        if (enabled) {
            val batchViewModel = activity.batchViewModel
            // Takes the topic list as it stands at this moment; if that list is empty, only the
            // "all" tag is written and optinTags becomes empty.
            val allTags = activity.viewModel.tags.value.map(PushTagEntity::key)
            Batch.User.editor().apply {
                clearTagCollection("user_optins")
                allTags.forEach { tag -> addTag("user_optins", tag) }
                addTag("user_optins", "all")
                save()
            }
            batchViewModel.uiState.update { state ->
                state.copy(
                    areAllEnabled = true,
                    optinTags = allTags.toSet(),
                )
            }
        } else {
            val batchViewModel = activity.batchViewModel
            Batch.User.editor().apply {
                clearTagCollection("user_optins")
                removeTag("user_optins", "all")
                save()
            }
            batchViewModel.uiState.update { state ->
                state.copy(
                    areAllEnabled = false,
                    optinTags = emptySet(),
                )
            }
        }
    }
}
