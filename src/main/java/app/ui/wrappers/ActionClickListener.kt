/*
 * Handles one click by running the action picked by kind, which is fixed when the listener is
 * built. Each branch casts target to the type it needs only when the click arrives, so a mismatch
 * fails then and not at construction.
 */
package app.ui.wrappers

import android.content.Intent
import android.view.View
import android.widget.Button
import app.common.IntentHelper
import app.core.SessionHolder
import settings.LaunchSettings
import app.session.AuthState
import androidx.viewbinding.ViewBinding
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import fr.torrolix.midezo.clone.ui.MainActivity
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationActivity
import fr.torrolix.midezo.clone.ui.onboarding.part3.OnboardingPart3Activity
import kotlinx.coroutines.flow.update

/**
 * kind picks the action and the target type: 0 AuthenticationActivity, 1
 * a toolbar's ViewBinding, 2 Button, anything else OnboardingPart3Activity. Any other type
 * throws ClassCastException.
 */
class ActionClickListener<T>(
    val target: T,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // Marks the authentication state as anonymous through the activity's view model. This
            // branch starts no activity.
            0 -> (target as AuthenticationActivity).viewModel.authState.update { AuthState.Anonymous }
            1 -> {
                // The session holder is told of the click before the profile screen is started.
                SessionHolder.instance.onProfileClicked()
                // The toolbar's binding: the article's issue bar or the home's nav bar.
                (target as ViewBinding).root.context.let {
                    IntentHelper.startActivity(it, Intent(it, ProfileActivity::class.java), true)
                }
            }
            2 -> (target as Button).context.let {
                val intent = MainActivity.createIntent(
                    it,
                    MainActivity.StartOn.HOME,
                    null,
                )
                // The clear-task flags are added before the intent is started, because flags set
                // afterwards would not affect this start.
                IntentHelper.addClearTaskFlags(intent)
                IntentHelper.startActivity(it, intent, false)
            }
            else -> (target as OnboardingPart3Activity).let {
                // Forces the lazy value to be created
                it.uiState.value
                // The launch step is saved as ALL_SEEN before leaving onboarding. The MainActivity
                // intent is then built by hand, with extras for the HOME start screen and a null
                // search input.
                LaunchSettings.saveLaunchStep(LaunchSettings.LaunchStep.ALL_SEEN)
                val intent = Intent(it, MainActivity::class.java)
                    .putExtra("MainActivity.EXTRA_START_ON", MainActivity.StartOn.HOME)
                    .putExtra("MainActivity.EXTRA_SEARCH_INPUT", null as String?)
                IntentHelper.addClearTaskFlags(intent)
                IntentHelper.startActivity(it, intent, false)
            }
        }
    }
}
