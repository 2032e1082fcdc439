package app.advertising

import base.BaseActivity

/**
 * An ad that a provider hands out for one slot; [AdType] names the kind of slot.
 */
interface Ad {

    /**
     * IMU is the medium rectangle (300x250); NATIVE is an in-content ad drawn by the provider's own
     * view; NONE asks for no ad.
     */
    enum class AdType {
        INTERSTITIAL,
        BANNER,
        IMU,
        NATIVE,
        NONE
    }

    /**
     * A full-screen ad, shown over the activity it is given.
     */
    interface AdController : Ad {
        fun setActivity(activity: BaseActivity): AdController
    }
}
