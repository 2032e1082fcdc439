package app.ui.lambdas

import H.a_2
import H.b_2
import fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity

// Reports the authentication result to the pending Fenteno action.
class FentenoResultCallback(val activity: FentenoPlanActivity) : b_2<a_2> {

    /**
     * -1 is Activity.RESULT_OK. Success also needs a loaded profile, so an OK result without a
     * session still reports false.
     */
    override fun onActivityResult(result: a_2) {
        val resultCode = result.a
        val fentenoPlanActivity = this.activity
        if (resultCode == -1 && fentenoPlanActivity.profileViewModel.session.profile.value != null) {
            val function1 = fentenoPlanActivity.pendingResult
            if (function1 != null) {
                function1.invoke(true)
            }
        } else {
            val function12 = fentenoPlanActivity.pendingResult
            if (function12 != null) {
                function12.invoke(false)
            }
        }
        // Cleared after every result so a stored action completes at most once.
        fentenoPlanActivity.pendingResult = null
    }
}
