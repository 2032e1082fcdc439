/*
 * Toggles one topic's opt-in tag in the Batch user profile and mirrors the change in the
 * activity's Batch view model state.
 */
package fr.torrolix.midezo.clone.ui.notifications

import com.batch.android.Batch
import com.midezo.kmm.logic.user.PushTagEntity
import kotlinx.coroutines.flow.update

class PushTagClickHandler(
    private val activity: NotificationsActivity,
) : (PushTagEntity, Boolean) -> Unit {
    override fun invoke(pushTag: PushTagEntity, enabled: Boolean) {
        val batchViewModel = activity.batchViewModel
        val tag = pushTag.key
        if (enabled) {
            Batch.User.editor().addTag("user_optins", tag).save()
            batchViewModel.uiState.update { state ->
                state.copy(optinTags = state.optinTags + tag)
            }
        } else {
            Batch.User.editor().removeTag("user_optins", tag).save()
            // Turning any single topic off also drops the "all" tag and clears areAllEnabled,
            // while turning one on leaves both untouched even if every topic ends up opted in.
            Batch.User.editor().removeTag("user_optins", "all").save()
            batchViewModel.uiState.update { state ->
                state.copy(
                    areAllEnabled = false,
                    optinTags = state.optinTags - tag,
                )
            }
        }
    }
}
