/*
 * Receives the preference entity from the adapter's switch and launches a toggle job for it on the
 * activity's view-model scope, so each switch change starts its own coroutine.
 */
package fr.torrolix.midezo.clone.ui.newsletters

import androidx.lifecycle.viewModelScope
import com.midezo.kmm.logic.user.NewsletterPreferenceEntity
import kotlinx.coroutines.launch
import ui.newsletters.ToggleNewsletterEnabledJob

internal class SwitchStateChangedHandler(
    private val activity: NewslettersActivity
) : (NewsletterPreferenceEntity) -> Unit {

    override fun invoke(entity: NewsletterPreferenceEntity) {
        val viewModel = activity.viewModel

        viewModel.viewModelScope.launch(
            block = ToggleNewsletterEnabledJob(
                viewModel, entity
            )
        )
    }

}
