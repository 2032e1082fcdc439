package auth

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.login.LogInFragment
import signup.ListenerFragment
import app.session.AuthState
import backend.TestBackend
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationActivity
import kit.Kit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Logging in on the authentication screen against the stand-in user service. */
@RunWith(RobolectricTestRunner::class)
class AuthenticationActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)
    private val settings = backend.settings

    @After
    fun stop() = backend.stop()

    /** An account on the stand-in service; the test starts logged out. */
    private fun signUp(email: String, password: String) {
        backend.signUp(email, password)
        settings.clearSession()
    }

    /** Opens the log-in form, types the email and password and taps the log-in button. */
    private fun logIn(email: String, password: String): AuthenticationActivity {
        val intent = AuthenticationActivity.Launcher.createIntent(app, false, true, false, null)
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val form = activity.secondFragment as LogInFragment
        assertTrue(form.isVisible)
        form.binding.emailLayout.editText!!.setText(email)
        form.binding.passwordLayout.editText!!.setText(password)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(form.binding.loginButton.isEnabled)
        form.binding.loginButton.performClick()
        waitUntil { activity.isFinishing || activity.viewModel.error.value != null }
        return activity
    }

    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun logInStoresTheSessionAndLoadsTheProfile() {
        signUp("lectrice@exemple.fr", "Maquis-2025")
        val activity = logIn("lectrice@exemple.fr", "Maquis-2025")
        assertTrue(activity.isFinishing)
        val state = activity.viewModel.authState.value as AuthState.LoggedIn
        assertEquals("lectrice@exemple.fr", state.profile.email)
        assertEquals(state.profile.id, settings.userId)
        assertTrue(!settings.userToken.isNullOrBlank())
        assertEquals("lectrice@exemple.fr", Kit.get().userRepository.cachedProfile()?.email)
    }

    @Test
    fun wrongPasswordShowsTheErrorAndStaysLoggedOut() {
        signUp("lecteur@exemple.fr", "Maquis-2025")
        val activity = logIn("lecteur@exemple.fr", "Maquis-2024")
        assertFalse(activity.isFinishing)
        assertEquals(AuthState.NotYetAuthenticated, activity.viewModel.authState.value)
        assertNull(settings.userToken)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertEquals("wrong e-mail or password", message)
        assertFalse(activity.viewModel.loading.value)
    }

    @Test
    fun signUpFormSendsNothingUntilValidThenOpensTheAccount() {
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val form = activity.firstFragment as ListenerFragment
        form.binding.emailLayout.editText!!.setText("nouvelle@exemple.fr")
        form.binding.passwordLayout.editText!!.setText("court")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(form.binding.signUpButton.isEnabled)
        assertTrue(form.binding.passwordLayout.error != null)
        form.binding.passwordLayout.editText!!.setText("Maquis-2025")
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(form.binding.passwordLayout.error)
        form.binding.signUpButton.performClick()
        waitUntil { activity.isFinishing || activity.viewModel.error.value != null }
        assertEquals("nouvelle@exemple.fr", (activity.viewModel.authState.value as AuthState.LoggedIn).profile.email)
        assertTrue(!settings.userToken.isNullOrBlank())
        settings.clearSession()
        assertTrue(logIn("nouvelle@exemple.fr", "Maquis-2025").isFinishing)
    }
}
