/*
 * Drives the authentication activity's log-in and sign-up forms against a backend that is stopped
 * after each test. It checks what is stored in settings, the view model's auth state, error
 * dialogs, field validation, where the flow goes after a log-in, and the password reset done over
 * HTTP. The helpers make accounts, fill the log-in form and pump the main looper until the
 * activity finishes or the view model reports an error.
 */
package auth

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.login.LogInFragment
import signup.ListenerFragment
import app.session.AuthState
import backend.TestBackend
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationActivity
import fr.torrolix.midezo.clone.ui.authentication.pasword.ChangePasswordActivity
import kit.Kit
import settings.LaunchSettings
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
    /**
     * These settings hold the session. clearSession() is used to log out between steps.
     */
    private val settings = backend.settings
    /**
     * Set by logIn and by the bad-forms test. The wrong-password test uses it to take the activity
     * through a lifecycle.
     */
    private lateinit var controller: org.robolectric.android.controller.ActivityController<AuthenticationActivity>

    @After
    fun stop() = backend.stop()

    /** An account on the stand-in service; the test starts logged out. */
    private fun signUp(email: String, password: String) {
        backend.signUp(email, password)
        settings.clearSession()
    }

    /** Opens the log-in form, types the email and password and taps the log-in button. */
    private fun logIn(email: String, password: String, skip: Boolean = false, followWithSubscription: Boolean = false): AuthenticationActivity {
        // The flags are passed through as given. The log-in form is then expected as the
        // activity's secondFragment.
        val intent = AuthenticationActivity.Launcher.createIntent(app, skip, true, followWithSubscription, null)
        controller = Robolectric.buildActivity(AuthenticationActivity::class.java, intent).setup()
        val activity = controller.get()
        // Idling attaches the fragments before the form is read.
        shadowOf(Looper.getMainLooper()).idle()
        val form = activity.secondFragment as LogInFragment
        assertTrue(form.isVisible)
        form.binding.emailLayout.editText!!.setText(email)
        form.binding.passwordLayout.editText!!.setText(password)
        // Lets the text watchers run so the log-in button's enabled state follows the typed
        // values.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(form.binding.loginButton.isEnabled)
        form.binding.loginButton.performClick()
        // Waits for either outcome; the callers assert which one it was.
        waitUntil { activity.isFinishing || activity.viewModel.error.value != null }
        return activity
    }

    /**
     * Polls for up to 10 s of wall time. Each round moves the main looper's clock 20 ms and sleeps
     * 5 ms of real time so background network replies can arrive. On timeout it returns without
     * failing, and the caller's assertions then fail.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(5)
        }
        // A final idle runs whatever the last step posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun logInStoresTheSessionAndLoadsTheProfile() {
        signUp("lectrice@exemple.fr", "Maquis-2025")
        val activity = logIn("lectrice@exemple.fr", "Maquis-2025")
        // Finishing the activity is the success signal of a log-in.
        assertTrue(activity.isFinishing)
        val state = activity.viewModel.authState.value as AuthState.LoggedIn
        assertEquals("lectrice@exemple.fr", state.profile.email)
        // The stored user id must be the profile's id, and a non-blank token must be stored.
        assertEquals(state.profile.id, settings.userId)
        assertTrue(!settings.userToken.isNullOrBlank())
        // The profile is also cached in the user repository.
        assertEquals("lectrice@exemple.fr", Kit.get().userRepository.cachedProfile()?.email)
    }

    @Test
    fun wrongPasswordShowsTheErrorOnceAndStaysLoggedOut() {
        signUp("lecteur@exemple.fr", "Maquis-2025")
        // The password differs only in its year, so the account exists but the password is wrong.
        val activity = logIn("lecteur@exemple.fr", "Maquis-2024")
        assertFalse(activity.isFinishing)
        assertEquals(AuthState.NotYetAuthenticated, activity.viewModel.authState.value)
        // A failed log-in leaves no token.
        assertNull(settings.userToken)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertEquals("e-mail ou mot de passe incorrect", message)
        assertFalse(activity.viewModel.loading.value)

        // To the forgotten password and back: the error is not shown again.
        dialog.dismiss()
        (activity.secondFragment as LogInFragment).binding.forgotPasswordButton.performClick()
        assertEquals(ChangePasswordActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // After the forgotten-password screen starts, the activity goes through pause, stop,
        // restart, start and resume, as on coming back.
        controller.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        // The latest dialog is the dismissed one. Its not showing means no new error dialog was
        // opened on resume.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun signUpFormSendsNothingUntilValidThenOpensTheAccount() {
        // With no intent extras the activity shows the sign-up form as firstFragment.
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val form = activity.firstFragment as ListenerFragment
        form.binding.emailLayout.editText!!.setText("nouvelle@exemple.fr")
        // A short password disables the button and sets a field error.
        form.binding.passwordLayout.editText!!.setText("court")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(form.binding.signUpButton.isEnabled)
        assertTrue(form.binding.passwordLayout.error != null)
        // A valid password clears the error before the click.
        form.binding.passwordLayout.editText!!.setText("Maquis-2025")
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(form.binding.passwordLayout.error)
        form.binding.signUpButton.performClick()
        waitUntil { activity.isFinishing || activity.viewModel.error.value != null }
        // Signing up also logs in, with the new address as the profile's email.
        assertEquals("nouvelle@exemple.fr", (activity.viewModel.authState.value as AuthState.LoggedIn).profile.email)
        assertTrue(!settings.userToken.isNullOrBlank())
        // Logging out and in again with the same details shows the account was really made.
        settings.clearSession()
        assertTrue(logIn("nouvelle@exemple.fr", "Maquis-2025").isFinishing)
    }

    @Test
    fun badFormsShowTheWatchersErrorsAndSendNothing() {
        val intent = AuthenticationActivity.Launcher.createIntent(app, false, true, false, null)
        controller = Robolectric.buildActivity(AuthenticationActivity::class.java, intent).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        val form = activity.secondFragment as LogInFragment
        form.binding.passwordLayout.editText!!.setText("Maquis-2025")
        // An empty email shows no error but still keeps the button disabled. A malformed one shows
        // the error text.
        form.binding.emailLayout.editText!!.setText("")
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(form.binding.emailLayout.error)
        assertFalse(form.binding.loginButton.isEnabled)
        form.binding.emailLayout.editText!!.setText("pas-un-email")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Cette adresse e-mail n'est pas valide", form.binding.emailLayout.error.toString())
        assertFalse(form.binding.loginButton.isEnabled)
        // Clicking the disabled button must start nothing: no loading, no change of auth state.
        form.binding.loginButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.viewModel.loading.value)
        assertEquals(AuthState.NotYetAuthenticated, activity.viewModel.authState.value)

        // A short password on the sign-up form: the account is not made, so the address stays free.
        // The help link (NavClickHandler kind 1) turns to the sign-up form.
        form.binding.helpButton.performClick()
        // The help button switches the view model's step to SIGN_UP.
        assertEquals(fr.torrolix.midezo.clone.ui.authentication.AuthenticationViewModel.Step.SIGN_UP, activity.viewModel.step.value)
        val signUp = activity.firstFragment as ListenerFragment
        signUp.binding.emailLayout.editText!!.setText("libre@exemple.fr")
        signUp.binding.passwordLayout.editText!!.setText("court")
        signUp.binding.signUpButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The short password is rejected with a field error on the sign-up form.
        assertTrue(signUp.binding.passwordLayout.error != null)
        backend.signUp("libre@exemple.fr", "Maquis-2025")
    }

    @Test
    fun afterLoginTheFlowGoesOnWhereAsked() {
        signUp("abonne@exemple.fr", "Maquis-2025")
        // Plain: back to the caller, logged in for the paywall SDK too.
        val plain = logIn("abonne@exemple.fr", "Maquis-2025")
        assertTrue(plain.isFinishing)
        assertNull(shadowOf(plain).nextStartedActivity)
        // The plain log-in must also get the SDK's readyToOpenDeeplink flag set.
        waitUntil { io.fenteno.ext.Fenteno.readyToOpenDeeplink }
        assertTrue(io.fenteno.ext.Fenteno.readyToOpenDeeplink)
        // Each of the three log-ins starts from a cleared session.
        settings.clearSession()

        // Asked to follow with the subscription and without rights: the plans.
        val follow = logIn("abonne@exemple.fr", "Maquis-2025", followWithSubscription = true)
        // Following with the subscription leads to the plan activity.
        assertEquals("fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity", shadowOf(follow).nextStartedActivity.component!!.className)
        settings.clearSession()

        // Skip mode (onboarding): the plans, and the onboarding goes on at its third step.
        val skip = logIn("abonne@exemple.fr", "Maquis-2025", skip = true)
        assertEquals("fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity", shadowOf(skip).nextStartedActivity.component!!.className)
        // Skip mode also leads to the plans, and leaves THIRD_LAUNCH as the pending onboarding
        // step.
        assertEquals(LaunchSettings.LaunchStep.THIRD_LAUNCH, LaunchSettings.pendingStep())
    }

    @Test
    fun aResetMailChangesThePasswordAndTheOldOneFails() {
        signUp("oubli@exemple.fr", "Ancien-2024")
        // EXTRA_FORGOTTEN opens the screen in its forgotten-password mode.
        val intent = android.content.Intent(app, ChangePasswordActivity::class.java).putExtra(ChangePasswordActivity.EXTRA_FORGOTTEN, true)
        val screen = Robolectric.buildActivity(ChangePasswordActivity::class.java, intent).setup().get()
        val binding = screen.findViewById<com.google.android.material.textfield.TextInputLayout>(fr.torrolix.midezo.clone.R.id.change_password_activity_email_input_layout)
        binding.editText!!.setText("oubli@exemple.fr")
        screen.findViewById<android.view.View>(fr.torrolix.midezo.clone.R.id.change_password_activity_save_button).performClick()
        // Waits for the confirmation dialog. Its positive button then sets the result intent
        // carrying the email.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("oubli@exemple.fr", shadowOf(screen).resultIntent.getStringExtra(ChangePasswordActivity.EXTRA_EMAIL))

        // The link of the mail sets the new password.
        val token = backend.server.account.resetToken("oubli@exemple.fr")!!
        // A direct POST of the token and the new password as JSON to the confirm endpoint, which
        // must answer 200.
        val c = java.net.URL("${backend.base}/v1/auth/password-reset/confirm").openConnection() as java.net.HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.outputStream.use { it.write("""{"token":"$token","password":"Nouveau-2025"}""".toByteArray()) }
        assertEquals(200, c.responseCode)

        // After the reset the old password fails and the new one logs in.
        assertFalse(logIn("oubli@exemple.fr", "Ancien-2024").isFinishing)
        assertTrue(logIn("oubli@exemple.fr", "Nouveau-2025").isFinishing)
    }
}
