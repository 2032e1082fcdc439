/*
 * Shows the onboarding step about notifications, with the notifications feature fragment and skip,
 * later and enable buttons. On Android 13 and above, enable requests POST_NOTIFICATIONS. Whatever
 * the answer, it then continues to the main screen, adding the "all" opt-in tag only when the
 * permission is granted. Below Android 13 only the relabelled enable button stays visible, and it
 * goes straight on.
 */
package fr.torrolix.midezo.clone.ui.onboarding.notifications

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.batch.android.Batch
import features.OnboardingFeature
import fr.torrolix.corsematin.R
import fr.torrolix.corsematin.databinding.OnboardingNotificationActivityBinding
import fr.torrolix.midezo.clone.ui.MainActivity
import settings.LaunchSettings
import app.common.IntentHelper
import onboarding.OnboardingFeatureFragment
import onboarding.OnboardingViewModel
import app.tracking.TrackerManager
import screen.BaseActivity

class OnboardingNotificationActivity : BaseActivity() {
    private lateinit var binding: OnboardingNotificationActivityBinding

    private val viewModel: OnboardingViewModel by viewModels {
        defaultViewModelProviderFactory
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED, otherwise it throws.
     */
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        ::onPermissionUpdate,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OnboardingNotificationActivityBinding.inflate(layoutInflater)

        setContentView(binding.root)

        val isAndroidApiAbove33 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

        if (isAndroidApiAbove33.not()) {
            binding.onboardingNotificationSkipButton.visibility = View.GONE
            binding.onboardingNotificationLaterButton.visibility = View.GONE
            binding.onboardingNotificationEnableButton.setText(getString(R.string.understood))
        }

        binding.onboardingNotificationSkipButton.setOnClickListener {
            navigateToMain()
        }

        binding.onboardingNotificationLaterButton.setOnClickListener {
            viewModel.onLaterClicked(this)
        }

        binding.onboardingNotificationEnableButton.setOnClickListener {
            onEnableClicked()
        }

        // Adding the fragment only on first creation avoids a second copy after recreation, when
        // the fragment manager restores the existing one.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(
                    binding.onboardingNotificationFeature.id,
                    OnboardingFeatureFragment.newInstance(OnboardingFeature.notifications),
                )
                .commit()
        }
    }

    override fun onResume() {
        super.onResume()
        TrackerManager.tracker.trackOnboardingNotifications()
    }

    private fun onPermissionUpdate(granted: Boolean) {
        // A denial is not treated as an error; the user still moves on, just without the "all"
        // tag.
        if (granted) {
            Batch.User.editor().apply {
                addTag("user_optins", "all")
                save()
            }
        }
        navigateToMain()
    }

    private fun onEnableClicked() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            navigateToMain()
        }
    }

    /**
     * Saves SECOND_LAUNCH as the launch step before opening the home screen. The skip button, the
     * permission result and the pre-Android-13 enable button all end here.
     */
    fun navigateToMain() {
        // Resolves the lazily created view model
        viewModel
        LaunchSettings.saveLaunchStep(LaunchSettings.LaunchStep.SECOND_LAUNCH)

        val intent = MainActivity.createIntent(this, MainActivity.StartOn.HOME, null)

        IntentHelper.addClearTaskFlags(intent)
        IntentHelper.startActivity(this, intent, modal = false)
    }
}
