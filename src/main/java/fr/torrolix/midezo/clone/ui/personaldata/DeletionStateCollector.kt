/*
 * Turns each deletion state from the activity's view model into screen updates. It reads the
 * activity's binding, so collection must start only after onCreate has set that binding.
 */
package fr.torrolix.midezo.clone.ui.personaldata

import androidx.core.view.isVisible
import banner.MessageBanner
import common.ErrorDialogs
import fr.torrolix.midezo.clone.R
import kotlinx.coroutines.flow.FlowCollector
import providers.BannerAction

class DeletionStateCollector(
    private val activity: PersonalDataActivity
) : FlowCollector<PersonalDataActivity.ProfileDataViewModel.DeletionState> {
    /**
     * Emissions arrive on the coroutine that collects viewModel.state, which the activity runs
     * only while it is at least STARTED.
     */
    override suspend fun emit(value: PersonalDataActivity.ProfileDataViewModel.DeletionState) {
        when (value) {
            PersonalDataActivity.ProfileDataViewModel.DeletionState.Idle -> Unit
            is PersonalDataActivity.ProfileDataViewModel.DeletionState.Loading -> {
                // Visibility follows the flag, so a Loading(false) emission is what hides the
                // overlay again.
                activity.binding.layoutLoading.isVisible = value.isLoading
            }

            PersonalDataActivity.ProfileDataViewModel.DeletionState.Success -> {
                // Asks the shared profile view model to reload; ProfileCollector observes that
                // view model's profileFlow on this same screen.
                activity.sharedViewModel.refreshProfile()
                val root = activity.binding.root
                MessageBanner(root).apply {
                    style = MessageBanner.Style.SUCCESS
                    title = root.context.getString(R.string.alert_title_deleted)
                    action = root.context.getString(R.string.ok) to BannerAction(3)
                    duration = 48
                    show()
                }
            }

            is PersonalDataActivity.ProfileDataViewModel.DeletionState.Error -> ErrorDialogs.showError(activity, value.throwable)
        }
    }
}
