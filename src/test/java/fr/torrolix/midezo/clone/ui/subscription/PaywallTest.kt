/*
 * Tests the paywall activity and the profile's subscriber space, with the paywall SDK talking to
 * the TestBackend's server. The server's port is handed to the SDK through a system property. The
 * SDK keeps its state in static objects, so resetSdk runs before and after each test: it keeps one
 * store, drops products, subscriptions, the configure job and purchase results, and resets
 * networking. texts, find and tap walk the view tree by displayed text, so the checks follow the
 * strings the served paywall config provides. The purchase tests register a PurchaseListener that
 * collects State values and unset it at the end.
 */
package fr.torrolix.midezo.clone.ui.subscription

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import app.common.ViewModelFactories
import app.config.AppUrls
import app.ui.lambdas.PlansBottomSheet
import backend.TestBackend
import backend.idleUntil
import com.midezo.kmm.logic.user.ProfileEntity
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.MainActivity
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationActivity
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import io.fenteno.ext.Fenteno
import io.fenteno.ext.PLYAPIEnvironment
import io.fenteno.ext.PLYProductViewResult
import io.fenteno.ext.PurchaseListener
import io.fenteno.ext.State
import io.fenteno.managers.PLYManager
import io.fenteno.managers.PLYSessionManager
import io.fenteno.managers.PLYStoreManager
import io.fenteno.models.PLYError
import io.fenteno.storage.userSubscriptions.PLYUserSubscriptionsStorage
import io.fenteno.views.presentation.PLYPresentationViewController
import io.fenteno.views.subscriptions.PLYSubscriptionsFragment
import org.junit.After
import signup.ListenerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import screen.ProfileViewModel

/** The paywall and the subscriber space, with the paywall SDK pointed at its server's stand-in. */
@RunWith(RobolectricTestRunner::class)
class PaywallTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    @Before
    fun pointTheSdkAtTheStandIn() {
        // With the cache cleared, profiles starts with no profile, so the reader counts as logged
        // out unless a test sets one.
        ViewModelFactories.factory.createdViewModels.clear()
        // The port is what follows the last colon of backend.base; a base ending in ":8080" gives
        // "8080".
        System.setProperty(PLYAPIEnvironment.LOCAL_SERVER_PORT_PROPERTY, backend.base.substringAfterLast(':'))
        // The reset comes after the property is set, so the next start of the SDK uses that port.
        resetSdk()
    }

    @After
    fun stop() {
        System.clearProperty(PLYAPIEnvironment.LOCAL_SERVER_PORT_PROPERTY)
        resetSdk()
        backend.stop()
    }

    /** The SDK's state is static: each test starts it anew, against the hosts of the moment. */
    private fun resetSdk() {
        // The app's own start, still queued, is let run and then dropped with the rest.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Each start of the app adds its store: the last one is the app's.
        val store = PLYStoreManager.availableStores.last()
        // Identity comparison keeps only that store instance. last() throws if no store was ever
        // added.
        PLYStoreManager.availableStores.retainAll { it === store }
        // Marked as not started, Fenteno.start runs its setup again.
        PLYSessionManager.sdkStarted = false
        // A configuration still running from an earlier start is cancelled so it cannot finish
        // into this test.
        PLYManager.configureJob?.cancel()
        PLYManager.configureJob = null
        // Products, the last subscription answer, active subscriptions and the purchase result are
        // all dropped, so each test fetches its own.
        PLYManager.storage.products = emptyList()
        PLYManager.storage.lastCallSubscription = null
        PLYUserSubscriptionsStorage.activeSubscriptions = emptyList()
        PLYPresentationViewController.purchaseResult = null
        PLYManager.resetNetwork()
        PLYManager.paywallService.reset()
    }

    /**
     * A view that is not shown contributes nothing, and neither do its children. Texts come in
     * depth-first order.
     */
    private fun texts(view: View): List<String> =
        if (!view.isShown) emptyList()
        else listOfNotNull((view as? TextView)?.text?.toString()) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Returns the first view, depth-first, whose text equals the given text exactly. Unlike texts,
     * it also finds hidden views.
     */
    private fun find(v: View, text: String): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    /**
     * A missing text fails here with a NullPointerException.
     */
    private fun tap(root: View, text: String) = find(root, text)!!.performClick()

    private fun openPaywall(): FentenoPlanActivity {
        val intent = FentenoPlanActivity.createIntent(app, "default", true, true)
        val activity = Robolectric.buildActivity(FentenoPlanActivity::class.java, intent).setup().get()
        // The paywall is loaded from the server once its monthly plan's text shows.
        idleUntil { "S'abonner au mois" in texts(activity.window.decorView) }
        return activity
    }

    /**
     * Built through the same ViewModelFactories the app uses, so a profile set here is the one the
     * paywall sees.
     */
    private fun profiles() = ViewModelFactories.create(ProfileViewModel::class.java,
        MutableCreationExtras().apply { this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] = app })

    @Test
    fun theOnboardingPaywallShowsThePlansAPurchaseEndsUnpaidAndSkipGoesOn() {
        val activity = openPaywall()
        val root = activity.window.decorView
        assertTrue(texts(root).containsAll(listOf("Meilleure offre", "Annuel : 79,99 € par an",
            "7 jours gratuits, puis 79,99 € par an. Résiliable à tout moment.", "Mensuel : 9,99 € par mois")))
        // The close button shows the default icon, in the config's colour.
        val close = root.findViewById<ImageView>(R.id.button_icon)
        assertTrue(close.isShown && close.drawable != null)
        assertEquals(0xFF1A1A1A.toInt(), close.imageTintList!!.defaultColor)

        // A logged-in reader buys at once; the store finds no billing here, so nothing is paid.
        val states = mutableListOf<State>()
        Fenteno.purchaseListener = object : PurchaseListener {
            override fun onPurchaseStateChanged(state: State) { states += state }
        }
        // With a profile set, the tap goes to the store at once instead of to a login first.
        profiles().profileFlow.value = ProfileEntity("reader")
        tap(root, "S'abonner au mois")
        idleUntil { states.any { it is State.Error } }
        assertTrue(states.none { it is State.PurchaseComplete })
        // The purchase result must be anything but PURCHASED, including null.
        assertNotEquals(PLYProductViewResult.PURCHASED, PLYPresentationViewController.purchaseResult)
        // A failed purchase leaves the paywall open.
        assertFalse(activity.isFinishing)

        // Restore finds nothing to restore.
        states.clear()
        tap(root, "Restaurer mes achats")
        idleUntil { states.any { it is State.RestorationFailed || it is State.RestorationNoProducts } }
        assertTrue(states.none { it is State.RestorationComplete })
        // The listener is static; it is unset so later tests do not add to this list.
        Fenteno.purchaseListener = null

        // Skip: the onboarding goes on to the main screen.
        activity.onBackPressed()
        // Leaving the onboarding paywall starts the main screen.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun loginOnThePaywallRunsTheLoginFirst() {
        val activity = openPaywall()
        tap(activity.window.decorView, "Déjà abonné ? Connectez-vous")
        // pendingResult is set when the login is started, so a non-null value means the login
        // screen was requested.
        idleUntil { activity.pendingResult != null }
        val login = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AuthenticationActivity::class.java.name, login.intent.component!!.className)

        // Back from the login without a profile: the paywall's action is not carried on.
        var carriedOn: Boolean? = null
        // The callback is replaced with a recorder so the test can see what it is passed.
        activity.pendingResult = { carriedOn = it }
        // RESULT_OK with no profile set still gives false, so success alone does not let the
        // paywall's action go on.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null)
        assertEquals(false, carriedOn)
        // The callback is cleared once used, so a later result cannot run it again.
        assertEquals(null, activity.pendingResult)
    }

    @Test
    fun aPurchaseBegunLoggedOutGoesOnAfterTheSignUp() {
        val activity = openPaywall()
        val states = mutableListOf<State>()
        Fenteno.purchaseListener = object : PurchaseListener {
            override fun onPurchaseStateChanged(state: State) { states += state }
        }
        // No profile is set, so the purchase first opens the sign-up.
        tap(activity.window.decorView, "S'abonner au mois")
        idleUntil { activity.pendingResult != null }
        val signUp = shadowOf(activity).nextStartedActivityForResult.intent
        val auth = Robolectric.buildActivity(AuthenticationActivity::class.java, signUp).setup().get()
        val form = auth.firstFragment as ListenerFragment
        form.binding.emailLayout.editText!!.setText("nouveau@exemple.fr")
        form.binding.passwordLayout.editText!!.setText("Maquis-2025")
        form.binding.signUpButton.performClick()
        // The screen finishes once the sign-up succeeds against the backend.
        idleUntil { auth.isFinishing }
        // The authentication screen's own result code is handed back to the paywall.
        shadowOf(activity).receiveResult(signUp, shadowOf(auth).resultCode, null)
        // The purchase goes on to the store, which answers unpaid.
        idleUntil { states.any { it is State.Error } }
        assertTrue(states.any { it is State.Error })
        assertTrue(states.none { it is State.PurchaseComplete })
        Fenteno.purchaseListener = null
    }

    /** The profile's subscriber row, until [shown]. */
    private fun openSubscriberSpace(profile: ProfileActivity, shown: () -> Boolean) {
        profile.findViewById<View>(R.id.profile_subscriber_item).performClick()
        // Each call waits for its own sign that the row was handled, then runs the work still
        // queued.
        idleUntil(shown)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun theSubscriberSpaceOpensThePlansSheetOrTheSubscriptionScreen() {
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        Fenteno.start()
        // The SDK must be configured before the subscriber row can choose what to open.
        idleUntil { PLYManager.isConfigured() }
        // With no store subscription, the row opens the plans bottom sheet.
        openSubscriberSpace(profile) { profile.supportFragmentManager.findFragmentByTag("SubscriberSpaceBottomSheet") != null }
        val sheet = profile.supportFragmentManager.findFragmentByTag("SubscriberSpaceBottomSheet") as PlansBottomSheet
        sheet.requireView().findViewById<View>(R.id.channelTransferButton).performClick()
        val page = shadowOf(profile).nextStartedActivity
        assertEquals("fr.torrolix.midezo.clone.ui.shared.webview.WebViewActivity", page.component!!.className)
        // The web page opened is the one at AppUrls.plansUrl.
        assertEquals(AppUrls.plansUrl, page.getStringExtra("WebviewActivity.EXTRA_URL_STRING"))

        // With a subscription from the store, the SDK's subscriptions screen.
        backend.server.fenteno.subscribe("plan-yearly", "2999-01-01T00:00:00Z")
        // The stored subscription answer is dropped so the next open asks the server again and
        // sees the new subscription.
        PLYManager.storage.lastCallSubscription = null
        // This time the row starts an activity instead of showing the sheet.
        openSubscriberSpace(profile) { shadowOf(profile).peekNextStartedActivity() != null }
        val manage = shadowOf(profile).nextStartedActivity
        assertEquals(SubscriptionManagementActivity::class.java.name, manage.component!!.className)
        val screen = Robolectric.buildActivity(SubscriptionManagementActivity::class.java, manage).setup().get()
        idleUntil { "Annuel" in texts(screen.window.decorView) }
        assertTrue(screen.supportFragmentManager.fragments.single() is PLYSubscriptionsFragment)

        // Its detail, and from there the cancellation screen.
        var row: View = find(screen.window.decorView, "Annuel")!!
        // The loop climbs to the RecyclerView's direct child, the item view that takes the click.
        // With no RecyclerView above the text it fails with a ClassCastException when it reaches
        // the root.
        while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
        row.performClick()
        idleUntil { screen.supportFragmentManager.findFragmentByTag("Detail")?.isResumed == true }
        screen.findViewById<View>(io.fenteno.R.id.buttonCancelSubscription).performClick()
        idleUntil { screen.supportFragmentManager.findFragmentByTag("Cancellation")?.isResumed == true }
        assertTrue(screen.supportFragmentManager.findFragmentByTag("Cancellation")!!.isResumed)
    }

    @Test
    fun anUnknownApiKeyIsRefusedAndTheSdkStaysUnconfigured() {
        // The real key is kept and put back in finally, so later tests start with it even if this
        // test fails.
        val key = Fenteno.apiKey
        Fenteno.apiKey = "UNKNOWN_KEY"
        val answers = mutableListOf<Pair<Boolean, PLYError?>>()
        try {
            // Each answer is recorded as a pair of success and error, in order.
            Fenteno.start { ok, error -> answers += ok to error }
            // The SDK starts once the app shows a screen.
            Robolectric.buildActivity(AppCompatActivity::class.java).setup()
            // Waiting for a network error, since that is the answer that ends the start.
            idleUntil { answers.any { it.second is PLYError.Network } }
        } finally {
            Fenteno.apiKey = key
        }
        // The store's absence is told first; then the server's refusal ends the start.
        assertTrue(answers.all { !it.first })
        // The last answer is the network error, and its code must be 403.
        assertEquals(403, (answers.last().second as PLYError.Network).code)
        assertFalse(PLYManager.isConfigured())
    }
}
