package auth

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.core.ContentHandler
import app.login.LogInFragment
import signup.ListenerFragment
import app.session.AuthState
import backend.BackendServer
import config.ArticleSettings
import config.AuthInterceptor
import config.Clone
import config.UserHandler
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationActivity
import java.net.HttpURLConnection
import java.net.URL
import kit.Kit
import network.RequestPolicy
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
import serialization.Serializers
import settings.SettingsProvider
import setup.SetupAction
import urls.UrlBuilder

/** Logging in on the authentication screen against the stand-in user service. */
@RunWith(RobolectricTestRunner::class)
class AuthenticationActivityTest {
    private val server = BackendServer()
    private val base = server.start()
    private val app = RuntimeEnvironment.getApplication()
    private val settings = SettingsProvider(app)

    init {
        System.setProperty(ArticleSettings.LOCAL_SERVER_PORT_PROPERTY, base.substringAfterLast(':'))
        ArticleSettings.config = Clone.CORSE_MATIN.config
        ArticleSettings.environment = ArticleSettings.Environment.PROD
        ArticleSettings.settingsProvider = settings
        Serializers.configure(SetupAction(1))
        val services = LinkedHashMap<String, Kit.ServiceConfig>()
        val interceptor = AuthInterceptor(settings)
        services[Kit.REST_CONTENT] = Kit.ServiceConfig(
            UrlBuilder(null).apply { host = ArticleSettings.config.contentHost() }.build().url,
            Kit.ServiceConfig.Builder().apply { handler = ContentHandler(1); this.interceptor = interceptor },
        )
        services[Kit.REST_USER] = Kit.ServiceConfig(
            UrlBuilder(null).apply { host = ArticleSettings.config.apiHost() }.build().url,
            Kit.ServiceConfig.Builder().apply {
                handler = UserHandler(); policy = RequestPolicy.Standard; this.interceptor = interceptor
            },
        )
        Kit.instance = Kit(Kit.Configuration(ArticleSettings.json, services))
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty(ArticleSettings.LOCAL_SERVER_PORT_PROPERTY)
        Kit.instance = null
    }

    /** An account on the stand-in service; the test starts logged out. */
    private fun signUp(email: String, password: String) {
        val c = URL("$base/v1/users").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write("""{"email":"$email","password":"$password"}""".toByteArray()) }
        assertEquals(201, c.responseCode)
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
