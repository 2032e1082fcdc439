/*
 * Hosts the sign-up and log-in screens as two fragments stacked in one container, and reacts to an
 * AuthenticationViewModel through four collectors, one each for navigation results, errors, the
 * current step and loading state. Launcher builds the starting intent, and the lazy properties
 * read its extras once. onCreate swaps in fresh fragments, sets up the buttons, starts the
 * collectors and may jump straight to the log-in step. The sink classes reach back into this
 * activity for its binding, fragments, flags and profile view model, so binding must be set before
 * any of them runs.
 */
package fr.torrolix.midezo.clone.ui.authentication

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras

import databinding.ActivityAuthenticationBinding

import core.BaseActivity
import core.ProfileViewModel
import flows.consume
import fr.torrolix.midezo.clone.R
import app.login.LogInFragment
import session.SessionHolder
import signup.ListenerFragment
import app.common.ViewModelFactories as ViewModelFactory
import app.common.runLaunchBlocks as launchOnLifecycle

import kotlinx.coroutines.flow.update

class AuthenticationActivity : BaseActivity() {
    internal lateinit var binding: ActivityAuthenticationBinding

    /**
     * Callers should build the intent here so each extra key matches what the lazy properties
     * below read; a null prefilled email leaves the form untouched because onCreate only prefills
     * non-null values.
     */
    object Launcher {
        const val EXTRA_SKIP_ENABLED = "AuthenticationActivity.EXTRA_SKIP_ENABLED"
        const val EXTRA_OPEN_ON_LOG_IN = "AuthenticationActivity.EXTRA_OPEN_ON_LOG_IN"
        const val EXTRA_FOLLOW_WITH_SUBSCRIPTION =
            "AuthenticationActivity.EXTRA_FOLLOW_WITH_SUBSCRIPTION"
        const val EXTRA_PREFILLED_EMAIL = "AuthenticationActivity.EXTRA_PREFILLED_EMAIL"

        fun createIntent(
            context: Context,
            skipEnabled: Boolean,
            openOnLogIn: Boolean,
            followWithSubscription: Boolean,
            prefilledEmail: String?,
        ): Intent {
            return Intent(context, AuthenticationActivity::class.java)
                .putExtra(EXTRA_SKIP_ENABLED, skipEnabled)
                .putExtra(EXTRA_OPEN_ON_LOG_IN, openOnLogIn)
                .putExtra(EXTRA_FOLLOW_WITH_SUBSCRIPTION, followWithSubscription)
                .putExtra(EXTRA_PREFILLED_EMAIL, prefilledEmail)
        }
    }

    /**
     * Shows the skip button instead of the back button, and sends NavigationSink and onResume down
     * their skip-mode paths; it is false when the extra is absent.
     */
    internal val skipEnabled: Boolean by lazy {
        intent.getBooleanExtra(Launcher.EXTRA_SKIP_ENABLED, false)
    }
    private val openOnLogIn: Boolean by lazy(app.ui.wrappers.ValueSupplier<AuthenticationActivity, Boolean>(this, 0))
    internal val followWithSubscription: Boolean by lazy {
        intent.getBooleanExtra(Launcher.EXTRA_FOLLOW_WITH_SUBSCRIPTION, false)
    }
    private val prefilledEmail: String? by lazy {
        intent.getStringExtra(Launcher.EXTRA_PREFILLED_EMAIL)
    }
    internal val viewModel: AuthenticationViewModel by viewModels()
    /**
     * Built on first use, such as NavigationSink's refresh call, from the shared factory, with the
     * application supplied through creation extras.
     */
    internal val tracker: ProfileViewModel by lazy {
        ViewModelFactory.create(
            ProfileViewModel::class.java,
            MutableCreationExtras().apply {
                set(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, application)
            },
        )
    }

    internal val firstFragment: ListenerFragment by lazy { ListenerFragment() }
    internal val secondFragment: LogInFragment by lazy { LogInFragment() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAuthenticationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        prefilledEmail?.let { viewModel.prefillEmail(it) }
        // After recreation the fragment manager restores the old fragments, while the lazy fields
        // hold new instances; removing the restored ones keeps StepSink's show and hide calls
        // acting on the only fragments in the container.
        supportFragmentManager.fragments.forEach {
            supportFragmentManager
                .beginTransaction()
                .remove(it)
                .commit()
        }
        // Both fragments stay attached and only their visibility changes, so the sign-up fragment
        // shows first and each keeps its state when the user switches steps.
        supportFragmentManager
            .beginTransaction()
            .add(binding.fragmentContainer.id, firstFragment)
            .add(binding.fragmentContainer.id, secondFragment)
            .hide(secondFragment)
            .commit()

        binding.skipButton.visibility = if (skipEnabled) View.VISIBLE else View.GONE
        binding.backButton.visibility = if (skipEnabled) View.GONE else View.VISIBLE
        binding.backButton.setOnClickListener { onBackPressed() }
        binding.skipButton.setOnClickListener {
            finish()
            overridePendingTransition(
                android.R.anim.fade_in,
                R.anim.exit_to_bottom,
            )
        }

        launchOnLifecycle(
            { viewModel.showView.consume() },
            {
                viewModel
                    .navigation
                    .collect(NavigationSink(this@AuthenticationActivity))
            },
            {
                viewModel
                    .error
                    .collect(ErrorSink(this@AuthenticationActivity))
            },
            {
                viewModel
                    .showView
                    .collect(StepSink(this@AuthenticationActivity))
            },
            {
                viewModel
                    .loading
                    .collect(LoadingSink(this@AuthenticationActivity))
            },
        )

        // Runs after the fragments are added; the state flow keeps LOG_IN, so the step collector
        // shows the log-in fragment even if it starts collecting later.
        if (openOnLogIn) {
            viewModel.mutableShowView.update { AuthenticationViewModel.Step.LOG_IN }
        }
    }

    override fun onResume() {
        super.onResume()
        if (skipEnabled) {
            SessionHolder.dispatchLaunch()
        }
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(
            android.R.anim.fade_in,
            R.anim.exit_to_bottom
        )
        super.onBackPressed()
    }
}
