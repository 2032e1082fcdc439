/*
 * Hand-written view binding for the onboarding favourites layout. inflate builds the view tree
 * without a parent, looks up both required children by id, and fails at once if either is absent.
 */
package app.topic.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import fr.torrolix.midezo.clone.R

/**
 * Binding of the onboarding favourites screen: [onboardingContainerView] holds the topic picker and
 * [onboardingFavoritesNextButton] ends the step.
 */
class ContainerBinding(
    private val rootView: LinearLayout,
    val onboardingContainerView: FragmentContainerView,
    val onboardingFavoritesNextButton: Button,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ContainerBinding {
            // There is no parent and attachToRoot is false, so the caller must add getRoot() to a
            // hierarchy itself.
            val root = inflater.inflate(R.layout.activity_onboarding_favorites, null, false)
            return ContainerBinding(
                root as LinearLayout,
                root.required(R.id.onboardingContainerView),
                root.required(R.id.onboardingFavoritesNextButton),
            )
        }

        /**
         * Throws NullPointerException naming the missing id's resource. A child of another type
         * fails with ClassCastException in inflate, where the result is passed to the constructor.
         */
        private fun <T : View> View.required(id: Int): T =
            ViewBindings.findChildViewById(this, id)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
    }
}
