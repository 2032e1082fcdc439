/*
 * Shows one onboarding feature. newInstance stores the enum constant's name in the arguments, and
 * onViewCreated turns the name back into the constant with valueOf and fills in the title and text
 * views.
 */
package onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import features.OnboardingFeature
import fr.torrolix.midezo.clone.R

/** One onboarding page presenting a feature of the app: its art, title and text. */
class OnboardingFeatureFragment : Fragment() {

    companion object {
        private const val ARG_FEATURE = "OnboardingFeatureFragment.ARG_FEATURE"

        fun newInstance(feature: OnboardingFeature) = OnboardingFeatureFragment().apply {
            // The name is stored as a plain string, which the arguments bundle keeps when the
            // fragment is re-created.
            arguments = bundleOf(ARG_FEATURE to feature.name)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_onboarding_feature, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! throws if the fragment was not made through newInstance, and valueOf throws
        // IllegalArgumentException for a name that is no OnboardingFeature constant.
        val feature = OnboardingFeature.valueOf(requireArguments().getString(ARG_FEATURE)!!)
        view.findViewById<TextView>(R.id.onboarding_feature_title).setText(feature.title)
        view.findViewById<TextView>(R.id.onboarding_feature_text).setText(feature.description)
    }
}
