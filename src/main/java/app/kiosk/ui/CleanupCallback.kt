package app.kiosk.ui

import ads.InterstitialAdController
import io.fenteno.views.subscriptions.PLYSubscriptionDetailFragment

class CleanupCallback(val target : Any, val kind : Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> (target as EditionFragment).requireParentFragment()
            // Clears and drops the activity reference before invoking the ad holder, so the
            // controller no longer keeps the activity.
            1 -> (target as InterstitialAdController).run {
                activityRef?.clear()
                activityRef = null
                adHolder?.invoke()
                Unit
            }

            else -> PLYSubscriptionDetailFragment.o(target as PLYSubscriptionDetailFragment)
        }
    }
}
