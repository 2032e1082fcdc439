/*
 * Opens subscription management when the user already has a subscription with a product id, and
 * otherwise shows the plans bottom sheet.
 */
package app.profile

import android.content.Intent
import app.common.IntentHelper
import androidx.fragment.app.FragmentActivity
import fr.torrolix.midezo.clone.ui.subscription.SubscriptionManagementActivity
import io.fenteno.ext.Fenteno
import io.fenteno.models.PLYSubscriptionData
import app.ui.lambdas.PlansBottomSheet

/** The profile's "subscriber space": ProfileActivity passes itself (only its activity members are used). */
class SubscriberSpaceContinuation(private val activity: FragmentActivity) {
    suspend fun invoke() {
        // Only the first subscription is checked; an empty list gives null, which leads to the
        // plans sheet.
        val userSubscription =
            Fenteno.userSubscriptions().firstOrNull()
        // A subscription whose product or product id is null counts as none.
        val hasSubscription = userSubscription?.product?.id != null
        if (hasSubscription) {
            IntentHelper.startActivity(
                activity,
                Intent(activity, SubscriptionManagementActivity::class.java),
                true
            )
        } else {
            val bottomSheet = PlansBottomSheet()
            // The tag identifies this sheet in the fragment manager.
            bottomSheet.show(activity.supportFragmentManager, "SubscriberSpaceBottomSheet")
        }
    }
}
