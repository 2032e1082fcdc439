package app.profile

import android.content.Intent
import app.common.IntentHelper
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import fr.torrolix.midezo.clone.ui.subscription.SubscriptionManagementActivity
import io.fenteno.ext.Fenteno
import io.fenteno.models.PLYSubscriptionData
import app.ui.lambdas.PlansBottomSheet

class SubscriberSpaceContinuation(private val activity: ProfileActivity) {
    suspend fun invoke() {
        val userSubscription =
            Rc.q.K(Fenteno.userSubscriptions()) as PLYSubscriptionData?
        val hasSubscription = userSubscription?.product?.id != null
        if (hasSubscription) {
            IntentHelper.startActivity(
                activity,
                Intent(activity, SubscriptionManagementActivity::class.java),
                true
            )
        } else {
            val bottomSheet = PlansBottomSheet()
            // The tag identifies the sheet within the fragment manager.
            bottomSheet.show(activity.supportFragmentManager, "SubscriberSpaceBottomSheet")
        }
    }
}
