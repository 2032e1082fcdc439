/*
 * Completes the action that PresentationActionHandler left waiting in
 * FentenoPlanActivity.pendingResult once the authentication screen returns. The action gets true
 * only for result code -1 (RESULT_OK) with a profile loaded. Any other outcome gives false.
 */
package app.ui.lambdas

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity

// Reports the authentication result to the pending Fenteno action.
class FentenoResultCallback(val activity: FentenoPlanActivity) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        val resultCode = result.resultCode
        val fentenoPlanActivity = this.activity
        if (resultCode == -1 && fentenoPlanActivity.profileViewModel.profileFlow.value != null) {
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
        // This is cleared after every result, so the same action cannot be answered twice.
        fentenoPlanActivity.pendingResult = null
    }
}
