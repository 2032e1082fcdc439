/*
 * Shows the onboarding features in a ViewPager2 with one fragment per feature, plus a tab strip
 * mirroring the pages. onCreate sets the adapter, attaches the tabs and wires the close and
 * continue views. Each onResume sends a tracking event. When the launch settings report every step
 * seen, onResume also clicks the continue view through a second listener.
 */
package fr.torrolix.midezo.clone.ui.onboarding.part3

import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.topic.binding.SummaryPagerBinding
import app.tracking.Tracker
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import features.OnboardingFeature
import onboarding.OnboardingFeatureFragment
import onboarding.OnboardingViewModel
import screen.BaseActivity
import settings.LaunchSettings

class OnboardingPart3Activity : BaseActivity(), TabLayout.OnTabSelectedListener {

    companion object {
        const val INITIAL_PAGE = 0
    }

    /** Another version's view model factory of the screen; nothing here uses it. */
    class OnboardingPart3Factory(val activity: OnboardingPart3Activity)

    /**
     * Position indexes straight into the feature list read once at construction, so the page count
     * and the created fragments always match that snapshot.
     */
    class FeaturesPagerAdapter(fragmentActivity: OnboardingPart3Activity) :
        FragmentStateAdapter(fragmentActivity) {
        val features = OnboardingFeature.allFeatures.value
        override fun createFragment(position: Int): Fragment {
            return OnboardingFeatureFragment.newInstance(features[position])
        }

        override fun getItemCount(): Int {
            return features.size
        }
    }

    private val featuresAdapter by lazy {
        FeaturesPagerAdapter(this)
    }

    lateinit var binding: SummaryPagerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SummaryPagerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.binding.adapter = featuresAdapter

        // attach needs the adapter already set on the pager, hence the order; the empty lambda
        // leaves tabs without text or icon.
        TabLayoutMediator(binding.emptyView, binding.binding) { _, _ ->
        }.attach()

        binding.emptyView.addOnTabSelectedListener(this)
        // Keeps two pages on each side of the current one built.
        binding.binding.offscreenPageLimit = 2
        binding.recycler.setOnClickListener { finish() }

        // Validating goes on to the favourite topics step.
        binding.list.setOnClickListener(app.common.ActionClickListener(this, 1))
    }

    override fun onResume() {
        super.onResume()
        Tracker.instance.trackOnboardingPersonalizedSuggestion()
        // Back from a validated favourites step, the onboarding ends on the main screen.
        if (LaunchSettings.pendingStep() == LaunchSettings.LaunchStep.ALL_SEEN) {
            app.ui.wrappers.ActionClickListener(this, 3).onClick(binding.list)
        }
    }

    /**
     * The three tab callbacks react to nothing, although the activity registers itself for them.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {}
    override fun onTabUnselected(tab: TabLayout.Tab?) {}
    override fun onTabSelected(tab: TabLayout.Tab?) {}

    /** The view model, made on first use. */
    val uiState = viewModels<OnboardingViewModel>()
}
