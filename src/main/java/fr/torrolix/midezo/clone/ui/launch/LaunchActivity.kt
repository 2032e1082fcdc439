/*
 * Routes the app's entry screen: it applies the saved theme mode, inflates the launch layout, then
 * sends the user to onboarding, the paywall, the main screen or a deep link. Routing and error
 * display run as two separate blocks handed to runLaunchBlocks. The routing block waits on the
 * enabled flag and profile from ProfileViewModel plus the launch step from LaunchViewModel.
 * onCreate ends by asking ProfileViewModel to refresh and by setting LaunchViewModel's step flow
 * from LaunchSettings.pendingStep().
 */
package fr.torrolix.midezo.clone.ui.launch

import android.annotation.SuppressLint
import android.app.UiModeManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.viewbinding.ViewBindings
import app.common.DarkThemeHelper
import app.common.DeepLinkRouter
import app.common.ErrorDisplay
import app.common.IntentHelper
import app.common.LightThemeHelper
import app.common.SystemThemeHelper
import app.common.ViewModelFactories
import app.common.runLaunchBlocks
import di.ServiceLocator
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.MainActivity
import fr.torrolix.midezo.clone.ui.onboarding.part1.OnboardingPart1Activity
import fr.torrolix.midezo.clone.ui.onboarding.part3.OnboardingPart3Activity
import fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity
import binding.TopicsBinding
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlin.jvm.internal.Ref
import core.BaseActivity
import core.ProfileViewModel
import settings.LaunchSettings
import onboarding.LaunchViewModel
import onboarding.SessionLogoutAction
import onboarding.SessionRetryAction
import api.ApiException

/**
 * Launch screen.
 *
 * On launch, this screen collects the onboarding step and the profile,
 * then routes the user to the matching screen (unless a deep link is opened):
 * - FIRST_LAUNCH: OnboardingPart1,
 * - SECOND_LAUNCH and subscribed: go to OnboardingPart3,
 * - SECOND_LAUNCH and not subscribed: present the Fenteno paywall,
 * - THIRD_LAUNCH: OnboardingPart3,
 * - FOURTH_LAUNCH: open the main activity.
 */
@SuppressLint("CustomSplashScreen")
class LaunchActivity : BaseActivity() {

    /**
     * Set in onCreate before setContentView. The error collector reads binding.root, so reading it
     * before onCreate has run throws UninitializedPropertyAccessException.
     */
    lateinit var binding: TopicsBinding

    /**
     * The window is instead laid out with FLAG_LAYOUT_NO_LIMITS in onCreate.
     */
    override val isEdgeToEdgeEnabled = false

    /**
     * Built lazily on first access rather than through viewModels(). The creation extras carry the
     * Application under APPLICATION_KEY, the key AndroidViewModel factories read to supply the
     * application.
     */
    private val splashViewModel: ProfileViewModel by lazy {
        val extras = MutableCreationExtras()
        extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] = application
        ViewModelFactories.create(ProfileViewModel::class.java, extras)
    }

    /**
     * viewModels() scopes this to the activity's ViewModelStore, so it is kept across
     * configuration changes.
     */
    private val launchViewModel: LaunchViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme is applied before the layout is inflated below.
        val userMode = LaunchSettings.themeMode()
        when (userMode) {
            LaunchSettings.ThemeMode.LIGHT -> {
                // From API 31 (S) the helpers get the system UiModeManager. Older versions set
                // AppCompat's process-wide default night mode instead; for example, DARK on API 30
                // maps to MODE_NIGHT_YES.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    LightThemeHelper.apply(
                        applicationContext.getSystemService(UiModeManager::class.java)
                    )
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                }
            }

            LaunchSettings.ThemeMode.DARK -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    DarkThemeHelper.apply(
                        applicationContext.getSystemService(UiModeManager::class.java)
                    )
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                }
            }

            LaunchSettings.ThemeMode.AUTO -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    SystemThemeHelper.apply(
                        applicationContext.getSystemService(UiModeManager::class.java)
                    )
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                }
            }
        }

        // Inflated with no parent and attachToParent false; setContentView attaches it afterwards.
        val view = layoutInflater.inflate(R.layout.activity_launch, null, false)
        // Fails fast with the progress bar's resource name when the layout has no view with that
        // ID anywhere among its children.
        if (ViewBindings.findChildViewById<ProgressBar>(view, R.id.progress_bar) == null) {
            val resourceName = view.resources.getResourceName(R.id.progress_bar)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
        binding = TopicsBinding(view as ConstraintLayout, 0)
        // FLAG_LAYOUT_NO_LIMITS lets the window extend outside the screen bounds, including under
        // the system bars.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        setContentView(binding.root)

        // Read and clear the last connected user e-mail.
        ServiceLocator.storage.prefs.getString("KEY_LAST_CONNECTED_USER_MAIL", null)
        ServiceLocator.storage.putString("KEY_LAST_CONNECTED_USER_MAIL", null)

        // The two blocks are independent: the first routes, the second only displays errors.
        runLaunchBlocks(
            {
                // combine emits only once each of the three flows has produced a value, then again
                // on any later emission from any of them. Routing can therefore run more than
                // once, and nothing happens while enabled is false.
                combine(
                    splashViewModel.enabledFlow,
                    launchViewModel.launchStepFlow,
                    splashViewModel.profileFlow
                ) { enabled, launchStep, profile ->
                    if (enabled) {
                        // A deep link in the launching intent's data takes priority over the
                        // launch step. intent here is the activity's intent; the local intent
                        // values declared in the branches below shadow it.
                        if (DeepLinkRouter.openUri(this@LaunchActivity, intent.data, start = true)) {
                            // A deep link was opened: close this activity.
                            finish()
                        } else {
                            when (launchStep) {
                                LaunchSettings.LaunchStep.FIRST_LAUNCH -> {
                                    val intent = Intent(this@LaunchActivity, OnboardingPart1Activity::class.java).apply {
                                        // NEW_TASK together with CLEAR_TASK empties the current
                                        // task, so pressing back from onboarding cannot return to
                                        // this screen.
                                        flags = flags or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    }
                                    IntentHelper.startActivity(this@LaunchActivity, intent, modal = false)
                                    finish()
                                }
                                LaunchSettings.LaunchStep.SECOND_LAUNCH -> {
                                    // A null profile compares false here, so it is treated as not
                                    // subscribed and gets the paywall.
                                    if (profile?.hasSubscription() == true) {
                                        // Already subscribed: skip the paywall.
                                        LaunchSettings.saveLaunchStep(LaunchSettings.LaunchStep.SECOND_LAUNCH)
                                        val intent = Intent(this@LaunchActivity, OnboardingPart3Activity::class.java).apply {
                                            flags = flags or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        }
                                        IntentHelper.startActivity(this@LaunchActivity, intent, modal = false)
                                        finish()
                                    } else {
                                        // Present the Fenteno paywall as a modal.
                                        val intent = Intent(this@LaunchActivity, FentenoPlanActivity::class.java).apply {
                                            // The paywall is told it is shown as a modal, may be
                                            // skipped, and uses the "default" placement. It is
                                            // started without clear-task flags; the finish() call
                                            // removes this screen instead.
                                            putExtra("FentenoPlanActivity.EXTRA_AS_MODAL", true)
                                            putExtra("FentenoPlanActivity.EXTRA_SKIP_ENABLED", true)
                                            putExtra("FentenoPlanActivity.EXTRA_PLACEMENT_ID", "default")
                                        }
                                        IntentHelper.startActivity(this@LaunchActivity, intent, modal = true)
                                        finish()
                                    }
                                }
                                LaunchSettings.LaunchStep.THIRD_LAUNCH -> {
                                    val intent = Intent(this@LaunchActivity, OnboardingPart3Activity::class.java).apply {
                                        flags = flags or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    }
                                    IntentHelper.startActivity(this@LaunchActivity, intent, modal = false)
                                    finish()
                                }
                                LaunchSettings.LaunchStep.FOURTH_LAUNCH -> {
                                    openMainActivity()
                                }
                                // With no step yet, nothing is started and the progress bar stays
                                // up until a later emission supplies one.
                                null -> Unit
                            }
                        }
                    }
                }.collect()
            },
            {
                // Runs for as long as the block is collected, so errors from the refresh below are
                // shown without affecting routing.
                splashViewModel.errorFlow.collect {
                    // An expired session gets a dialog, any other error a message on the root view.
                    if (it is ApiException && it.kind == ApiException.Kind.SESSION_EXPIRED) {
                        // One empty holder is passed to both the retry and the logout action, so
                        // the two share the same dialog reference.
                        val alertDialog = Ref.ObjectRef<AlertDialog>()
                        ErrorDisplay.showSessionError(
                            activity = this@LaunchActivity,
                            throwable = it,
                            title = getString(R.string.error_title),
                            retry = SessionRetryAction(this@LaunchActivity, alertDialog),
                            close = SessionLogoutAction(this@LaunchActivity, alertDialog)
                        )
                    } else {
                        // Any other throwable, including other ApiException kinds, is shown on the
                        // root view and leaves the screen in place.
                        ErrorDisplay.showInlineError(binding.root, it)
                    }
                }
            }
        )

        // Called after both blocks have been handed to runLaunchBlocks.
        splashViewModel.refresh()

        // update replaces the current value with the pending step from settings, whatever the
        // current value is.
        launchViewModel.stepFlow.update {
            LaunchSettings.pendingStep()
        }
    }

    /**
     * Starts the main screen on HOME. The search-input extra is put as an explicit null String,
     * and the intent is given clear-task flags through IntentHelper before it is started
     * non-modally.
     */
    fun openMainActivity() {
        val intent = Intent(this@LaunchActivity, MainActivity::class.java)
            .putExtra("MainActivity.EXTRA_START_ON", MainActivity.StartOn.HOME)
            .putExtra("MainActivity.EXTRA_SEARCH_INPUT", null as String?)
        IntentHelper.addClearTaskFlags(intent)
        IntentHelper.startActivity(this@LaunchActivity, intent, false)
    }
}
