/*
 * Shows a Fenteno paywall for a placement read from the launching intent and reacts to its
 * outcome. onCreate embeds the presentation view, giving the activity itself as the result
 * callback, and invoke refreshes the profile after a cancel, purchase or restore. Leaving goes
 * through exitPaywall, on a back press or when no view can be built. exitPaywall closes the screen
 * and, in the skip flow, records the launch step and opens MainActivity on its home tab. onResume
 * reports the screen to the tracker: as onboarding in the skip flow, otherwise as a page named by
 * the placement.
 */
package fr.torrolix.midezo.clone.ui.subscription

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import app.deeplink.ActivityUtils
import app.common.IntentHelper
import app.deeplink.ViewModelFactoryHolder
import app.tracking.TrackerManager
import app.ui.lambdas.FentenoResultCallback
import fr.torrolix.corsematin.databinding.FentenoPlanActivityBinding
import fr.torrolix.midezo.clone.ui.MainActivity
import io.fenteno.ext.PLYPresentationProperties as PLYPresentationViewProperties
import io.fenteno.ext.PLYProductViewResult
import io.fenteno.ext.Fenteno
import io.fenteno.models.PLYPlan
import logging.Logger
import subscription.FinishProperlyReference
import subscription.IgnoreBooleanAction
import subscription.PurchaseActionHandler
import settings.LaunchSettings as AccessibilitySettings
import screen.BaseActivity
import screen.ProfileViewModel

/**
 * Implements Function2 so the activity itself is passed to Fenteno.presentationView as the
 * paywall result callback handled in invoke.
 */
class FentenoPlanActivity : BaseActivity(), Function2<PLYProductViewResult, PLYPlan?, Unit> {
    private lateinit var binding: FentenoPlanActivityBinding
    /**
     * Built lazily because the activity's application is only attached after construction; the
     * extras hand it to the factory under the Application key that AndroidViewModel factories
     * read.
     */
    val profileViewModel by lazy {
        val extras = MutableCreationExtras()
        extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] = application
        ViewModelFactoryHolder.create(ProfileViewModel::class.java, extras)
    }

    private val planViewModel by viewModels<FentenoPlanViewModel>()

    /**
     * The intent cannot be read while the activity is being constructed, so these extras are read
     * on first use; a missing boolean reads as false and a missing placement as "default".
     */
    private val asModal by lazy { intent.getBooleanExtra(EXTRA_AS_MODAL, false) }
    private val skipEnabled by lazy { intent.getBooleanExtra(EXTRA_SKIP_ENABLED, false) }
    private val placementId by lazy { intent.getStringExtra(EXTRA_PLACEMENT_ID) ?: "default" }

    var pendingResult: ((Boolean) -> Unit)? = null

    class FentenoPlanViewModel : ViewModel() {
        val planStore by lazy { AccessibilitySettings }
    }

    override fun needsInterstitial(): Boolean = false

    /** The user's rights may have changed: the profile is fetched again. */
    fun refresh() {
        profileViewModel.refreshProfile(true)
    }

    override fun onBackPressed() {
        exitPaywall()
        super.onBackPressed()
    }

    fun exitPaywall() {
        if (asModal) {
            ActivityUtils.finishWithFadeOut(this)
        } else finish()

        // Only in the skip flow: the THIRD_LAUNCH step is saved before MainActivity is started on
        // HOME with a null third argument.
        if (skipEnabled) {
            planViewModel.planStore.saveLaunchStep(AccessibilitySettings.LaunchStep.THIRD_LAUNCH)

            val intent = MainActivity.createIntent(
                this@FentenoPlanActivity,
                MainActivity.StartOn.HOME,
                null
            )
            IntentHelper.addClearTaskFlags(intent)
            IntentHelper.startActivity(this@FentenoPlanActivity, intent, false)
        }
    }

    /**
     * Receives the result of the paywall.
     */
    override fun invoke(result: PLYProductViewResult, plan: PLYPlan?) {
        // All three of these results force a profile refresh; any other result is ignored.
        when (result) {
            PLYProductViewResult.CANCELLED,
            PLYProductViewResult.PURCHASED,
            PLYProductViewResult.RESTORED -> {
                profileViewModel.refreshProfile(true)
            }

            else -> Unit
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FentenoPlanActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The activity serves as both context and result callback; the properties carry the
        // placement id, a true flag, IgnoreBooleanAction and a FinishProperlyReference wrapping
        // this activity.
        val presentationView = Fenteno.presentationView(
            this,
            null,
            PLYPresentationViewProperties(
                placementId,
                null,
                null,
                null,
                null,
                true,
                IgnoreBooleanAction,
                FinishProperlyReference(this),
            ),
            this
        )

        // A null view means there is nothing to show, so the activity logs this and leaves through
        // exitPaywall, which still applies the skip-flow navigation.
        if (presentationView == null) {
            Logger.log("Fenteno presentation view is null. finishing activity", null)

            // Close immediately because it's not possible to display Fenteno paywall.
            exitPaywall()
        } else {
            // The interceptor is installed only when a view exists, and before that view is added
            // to the container.
            Fenteno.setPaywallActionsInterceptor(PurchaseActionHandler(this))

            binding.planActivityFentenoView.addView(presentationView)
        }
    }

    override fun onResume() {
        super.onResume()
        // For example, with no placement extra and no skip flow, the tracked page is "default".
        if (skipEnabled) {
            TrackerManager.tracker.trackOnboardingSubscription()
        } else {
            TrackerManager.tracker.trackPageNavigation(placementId)
        }
    }

    /**
     * As a property initializer, the registration happens at construction, before the activity
     * starts, which is when the activity result API accepts it.
     */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), FentenoResultCallback(this))

    companion object {

        // createIntent writes all three keys, and they are the only extras this activity reads.
        const val EXTRA_AS_MODAL = "FentenoPlanActivity.EXTRA_AS_MODAL"
        const val EXTRA_SKIP_ENABLED = "FentenoPlanActivity.EXTRA_SKIP_ENABLED"
        const val EXTRA_PLACEMENT_ID = "FentenoPlanActivity.EXTRA_PLACEMENT_ID"

        /** The paywall for [placementId]; [skipEnabled] lets the user go on without subscribing. */
        fun createIntent(context: Context, placementId: String, asModal: Boolean, skipEnabled: Boolean): Intent =
            Intent(context, FentenoPlanActivity::class.java)
                .putExtra(EXTRA_PLACEMENT_ID, placementId)
                .putExtra(EXTRA_AS_MODAL, asModal)
                .putExtra(EXTRA_SKIP_ENABLED, skipEnabled)
    }
}
