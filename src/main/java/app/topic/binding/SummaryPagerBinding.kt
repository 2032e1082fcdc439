/*
 * Hand-written view binding for the onboarding_part3 layout. inflate builds the tree without a
 * parent and fetches four children by id: the pager, the indicator, the close button and the
 * validate button. It fails at once if any of them is missing.
 */
package app.topic.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import fr.torrolix.midezo.clone.R

/**
 * Binding of the onboarding features screen: [binding] is the pager of features, [emptyView] its
 * page indicator, [recycler] the close button and [list] the validate button.
 */
class SummaryPagerBinding(
    private val rootView: ConstraintLayout,
    val binding: ViewPager2,
    val emptyView: TabLayout,
    val recycler: ImageButton,
    val list: Button,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): SummaryPagerBinding {
            // The tree is inflated detached, so the caller attaches getRoot() and owns the views'
            // lifetime.
            val root = inflater.inflate(R.layout.activity_onboarding_part3, null, false)
            // The root cast throws ClassCastException if the layout's root is not a
            // ConstraintLayout.
            return SummaryPagerBinding(
                root as ConstraintLayout,
                root.required(R.id.onboarding_part3_pager),
                root.required(R.id.onboarding_part3_indicator),
                root.required(R.id.onboarding_part3_close_button),
                root.required(R.id.onboarding_part3_validate_button),
            )
        }

        /**
         * Throws NullPointerException with the missing id's resource name.
         */
        private fun <T : View> View.required(id: Int): T =
            ViewBindings.findChildViewById(this, id)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
    }
}
