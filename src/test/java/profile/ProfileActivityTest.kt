/*
 * Tests the profile hub, opened after the shared ProfileViewModel has been refreshed as open does.
 * Logged in, the header shows the user's email, the log-in block is hidden, and each row's tap
 * must start one given activity class. Logged out, the header is hidden, and the favourites row
 * and both log-in buttons start AuthenticationActivity. tap clicks a view and returns the class
 * name from Robolectric's next started intent, or null when no activity was started.
 */
package profile

import android.view.View
import android.widget.TextView
import app.common.ViewModelFactories
import backend.TestBackend
import backend.idleUntil
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationActivity
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The profile hub: the user's block or the log-in block, and the screen each row opens. */
@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    @Before
    fun clearSharedViewModels() = ViewModelFactories.factory.createdViewModels.clear()

    @After
    fun stop() = backend.detach()

    /** The app's start refreshes the shared profile; the hub shows it. */
    private fun open(): ProfileActivity {
        val extras = androidx.lifecycle.viewmodel.MutableCreationExtras()
        extras[androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] = app
        // The refresh starts before the activity is built, so the hub can show the profile once it
        // arrives. The test still waits for the header text.
        ViewModelFactories.create(core.ProfileViewModel::class.java, extras).refresh()
        return Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
    }

    private fun ProfileActivity.tap(id: Int): String? {
        findViewById<View>(id).performClick()
        // nextStartedActivity takes the intent off Robolectric's queue, so each tap reads only the
        // activity its own click started.
        return shadowOf(this).nextStartedActivity?.component?.className
    }

    @Test
    fun loggedInTheProfileShowsTheUserAndEachRowOpensItsScreen() {
        val session = backend.signUp("profil@exemple.fr", "Maquis-2025")
        backend.settings.saveSession(session.getValue("userId").jsonPrimitive.content, session.getValue("accessToken").jsonPrimitive.content)
        val activity = open()
        val name = activity.findViewById<TextView>(R.id.profile_header_name)
        idleUntil { name.text.isNotEmpty() }
        assertEquals("profil@exemple.fr", name.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.profile_login).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.profile_subscribe).visibility)

        // Each expected class name is this package prefix plus the screen's sub-package and class.
        val ui = "fr.torrolix.midezo.clone.ui."
        assertEquals(ui + "city.SearchCityActivity", activity.tap(R.id.profile_favorite_city_item))
        assertEquals(ui + "notifications.NotificationsActivity", activity.tap(R.id.profile_notifications_item))
        assertEquals(ui + "newsletters.NewslettersActivity", activity.tap(R.id.profile_newsletter_item))
        assertEquals(ui + "authentication.pasword.ChangePasswordActivity", activity.tap(R.id.profile_password_item))
        assertEquals(ui + "profile.ProfileEditInfoActivity", activity.tap(R.id.profile_account_item))
        assertEquals(ui + "personaldata.PersonalDataActivity", activity.tap(R.id.profile_account_settings_item))
        assertEquals(ui + "storage.LocalDataActivity", activity.tap(R.id.profile_email_item))
        assertEquals(ui + "accessibility.AccessibilityActivity", activity.tap(R.id.profile_delivery_item))
        assertEquals(ui + "profile.favorite_articles.FavoriteArticlesActivity", activity.tap(R.id.profile_favorites_text))
        // All five web rows open the same web view activity.
        for (web in listOf(R.id.profile_legal_item, R.id.profile_help_item, R.id.profile_terms_item, R.id.profile_partner_link_item, R.id.profile_more_item)) {
            assertEquals(ui + "shared.webview.WebViewActivity", activity.tap(web))
        }
        assertEquals(ui + "subscription.FentenoPlanActivity", activity.tap(R.id.profile_subscribe))
        // The banner leads back to MainActivity.
        assertEquals(ui + "MainActivity", activity.tap(R.id.profile_banner_layout))
    }

    @Test
    fun loggedOutTheFavouritesAskForALogin() {
        // The session is cleared before open refreshes the profile, so the hub starts logged out.
        backend.settings.clearSession()
        val activity = open()
        // Waits for both the log-in block and the main view model's enabledFlow, so the taps below
        // are made only once enabledFlow holds true.
        idleUntil { activity.findViewById<View>(R.id.profile_login).visibility == View.VISIBLE && activity.mainViewModel.enabledFlow.value }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.profile_header).visibility)
        assertEquals(AuthenticationActivity::class.java.name, activity.tap(R.id.profile_favorites_text))
        assertEquals(AuthenticationActivity::class.java.name, activity.tap(R.id.profile_login_primary))
        assertEquals(AuthenticationActivity::class.java.name, activity.tap(R.id.profile_login_secondary))
    }
}
