/*
 * Hosts a topic-preferences fragment as an onboarding favourites step. On first creation, onCreate
 * adds the fragment to the container. The next button then records validation on the activity's
 * OnboardingViewModel and closes the screen.
 */
package fr.torrolix.midezo.clone.ui.onboarding.part3

import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import app.topic.binding.ContainerBinding
import app.topic.customization.TopicPreferencesFragment
import onboarding.OnboardingViewModel
import screen.BaseActivity

class OnboardingFavoritesActivity : BaseActivity() {

    private val viewModel: OnboardingViewModel by viewModels()
    lateinit var binding: ContainerBinding

    /** Another version's members (app.listeners.ActionClickListener kind 3); this screen has none, so they are declared only. */
    val component: Component external get
    val userPreferences: Lazy<Any?> external get
    abstract class Component { abstract val topicViewModel: Lazy<FavoritesViewModel> }
    abstract class FavoritesViewModel : ViewModel() { abstract suspend fun saveFavorites() }
    private val favoritesFragment =
        TopicPreferencesFragment().also {
            // The fragment can only see this onboarding flag if it reads this same key string.
            it.arguments = bundleOf("OnboardingFavoritesFragment.ARG_FROM_ONBOARDING" to true)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A null bundle means first creation; on recreation the fragment manager restores its
        // fragments itself, so adding here would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(binding.onboardingContainerView.id, favoritesFragment)
                .commit()
        }

        binding.onboardingFavoritesNextButton.setOnClickListener {
            // Validation is recorded before finish, so the view model already holds it when
            // control returns to the previous screen.
            viewModel.setValidation(true)
            finish()
        }
    }
}
