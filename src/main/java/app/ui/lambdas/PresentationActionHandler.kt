/*
 * Decides how each presentation action reported by the Fenteno library proceeds inside
 * FentenoPlanActivity. Ordinals 3 and 1 may need a signed-in profile: when one is required,
 * AuthenticationActivity is launched through resultLauncher and the caller's continuation waits in
 * pendingResult. FentenoResultCallback later answers that continuation with true or false and
 * clears it. Ordinal 0 refreshes the activity first, and every other ordinal proceeds at once.
 */
package app.ui.lambdas

import fr.torrolix.midezo.clone.ui.authentication.AuthenticationActivity
import fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity
import io.fenteno.ext.PLYPresentationAction
import io.fenteno.ext.PLYPresentationActionParameters
import io.fenteno.ext.PLYPresentationInfo

// Handles Fenteno presentation actions by their enum ordinal.
class PresentationActionHandler(val activity: FentenoPlanActivity) :
    Function4<PLYPresentationInfo?, PLYPresentationAction, PLYPresentationActionParameters, Function1<Boolean, Unit>, Unit> {

    override fun invoke(
        info: PLYPresentationInfo?,
        action: PLYPresentationAction,
        parameters: PLYPresentationActionParameters,
        processAction: Function1<Boolean, Unit>
    ) {
        val fentenoPlanActivity = this.activity
        // Branches on enum ordinals, so reordering PLYPresentationAction changes which branch
        // runs. Every branch either resolves processAction now or stores it in pendingResult,
        // where FentenoResultCallback completes it.
        when (action.ordinal) {
            3 -> {
                // Ordinal 3 proceeds immediately when a profile is already loaded. Otherwise it
                // takes the same authentication path as ordinal 1.
                if (fentenoPlanActivity.profileViewModel.profileFlow.value != null) {
                    processAction.invoke(true)
                } else {
                    fentenoPlanActivity.pendingResult = processAction
                    val createIntent = AuthenticationActivity.Launcher.createIntent(fentenoPlanActivity, false, false, false, null)
                    fentenoPlanActivity.resultLauncher.launch(createIntent)
                }
            }
            1 -> {
                // Ordinal 1 launches authentication even when a profile is present, and it
                // replaces any earlier pendingResult.
                fentenoPlanActivity.pendingResult = processAction
                val createIntent = AuthenticationActivity.Launcher.createIntent(fentenoPlanActivity, false, false, false, null)
                fentenoPlanActivity.resultLauncher.launch(createIntent)
            }
            0 -> {
                // refresh runs before processAction receives true.
                fentenoPlanActivity.refresh()
                processAction.invoke(true)
            }
            else -> {
                processAction.invoke(true)
            }
        }
    }
}
