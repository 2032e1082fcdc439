/*
 * Inflates layout activity_onboarding_part1 detached and finds the pager and the skip and next
 * buttons with required, which stops inflation on a missing id. The root must be a
 * ConstraintLayout.
 */
package fr.torrolix.corsematin.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import fr.torrolix.corsematin.R

/** Binding of the first onboarding screen: the pager of pages, and the skip and next buttons. */
class OnboardingPart1ActivityBinding(
    private val rootView: ConstraintLayout,
    val viewPager: ViewPager2,
    val skipButton: Button,
    val nextButton: Button,
) : ViewBinding {
    /**
     * Narrowed to ConstraintLayout, so callers need no cast.
     */
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): OnboardingPart1ActivityBinding {
            val root = inflater.inflate(R.layout.activity_onboarding_part1, null, false)
            return OnboardingPart1ActivityBinding(
                root as ConstraintLayout,
                root.required(R.id.onboarding_part1_pager),
                root.required(R.id.onboarding_part1_skip_button),
                root.required(R.id.onboarding_part1_next_button),
            )
        }

        /**
         * This works like the notification step's lookup: the view class is fixed by the parameter
         * each result goes to, and a missing id throws with its resource name.
         */
        private fun <T : View> View.required(id: Int): T =
            ViewBindings.findChildViewById(this, id)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
    }
}
