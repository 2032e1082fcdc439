package purchase

import core.ProfileViewModel
import io.fenteno.ext.PLYProductViewResult
import io.fenteno.models.PLYPlan

/**
 * The result of a paywall shown without a handler of its own: after a purchase, a restore or a
 * cancel the user's rights may have changed, so the profile is fetched again.
 */
class PresentationResultHandler(private val profileViewModel: ProfileViewModel) : (PLYProductViewResult, PLYPlan?) -> Unit {
    override fun invoke(result: PLYProductViewResult, plan: PLYPlan?) {
        when (result) {
            PLYProductViewResult.CANCELLED,
            PLYProductViewResult.PURCHASED,
            PLYProductViewResult.RESTORED -> profileViewModel.refreshProfile(true)

            else -> Unit
        }
    }
}
