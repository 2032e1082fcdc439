package onboarding

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import settings.LaunchSettings

/**
 * Holds the launch step that the launch screen routes on; null until the screen seeds it.
 */
class LaunchViewModel : ViewModel() {
    val stepFlow = MutableStateFlow<LaunchSettings.LaunchStep?>(null)
    val launchStepFlow: StateFlow<LaunchSettings.LaunchStep?> = stepFlow.asStateFlow()
}
