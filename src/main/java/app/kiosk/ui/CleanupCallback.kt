package app.kiosk.ui

import ads.InterstitialAdController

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

            // The paywall SDK's kinds (R8 accessors of its views) are made by no caller here.
            else -> throw IllegalArgumentException("No action for kind $kind")
        }
    }
}
