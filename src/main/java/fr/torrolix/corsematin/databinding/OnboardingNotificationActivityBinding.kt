/*
 * Inflates layout activity_onboarding_notification detached and looks up the feature frame and the
 * three buttons through required, which throws when an id is missing. The root must be a
 * ConstraintLayout for the cast to hold.
 */
package fr.torrolix.corsematin.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import fr.torrolix.corsematin.R

/**
 * Binding of the onboarding notifications step: the feature it presents goes in
 * [onboardingNotificationFeature], under it the enable, later and skip buttons.
 */
class OnboardingNotificationActivityBinding(
    private val rootView: ConstraintLayout,
    val onboardingNotificationFeature: FrameLayout,
    val onboardingNotificationEnableButton: Button,
    val onboardingNotificationLaterButton: Button,
    val onboardingNotificationSkipButton: Button,
) : ViewBinding {
    /**
     * Narrowed to ConstraintLayout, so callers get the layout without a cast.
     */
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): OnboardingNotificationActivityBinding {
            val root = inflater.inflate(R.layout.activity_onboarding_notification, null, false)
            return OnboardingNotificationActivityBinding(
                root as ConstraintLayout,
                root.required(R.id.onboarding_notification_feature),
                root.required(R.id.onboarding_notification_enable_button),
                root.required(R.id.onboarding_notification_later_button),
                root.required(R.id.onboarding_notification_skip_button),
            )
        }

        /**
         * T comes from the constructor parameter each result is passed to. A view of another class
         * under that id fails with a ClassCastException there, while an absent id throws a
         * NullPointerException with the id's resource name.
         */
        private fun <T : View> View.required(id: Int): T =
            ViewBindings.findChildViewById(this, id)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
    }
}
