/*
 * Starts the home screen with a saved session whose token the backend refuses, waits for the
 * session-expired dialog, taps its log-in button and checks that the authentication screen opens
 * on its log-in form with the stored token gone. The test backend's constructor points the app's
 * settings and Kit at a local server, so it must exist before the screen is built.
 */
package auth

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import backend.TestBackend
import backend.idleUntil
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.MainActivity
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The home's session-expired dialog: "log in" drops the stale session and opens the log-in form. */
@RunWith(RobolectricTestRunner::class)
class SessionExpiredTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    /**
     * Detaches rather than stops, so the server stays up for the services that later tests still
     * reach.
     */
    @After
    fun stop() = backend.detach()

    @Test
    fun logInFromTheExpiredSessionDialogOpensTheLogInForm() {
        backend.settings.saveSession("u1", "stale")
        val intent = MainActivity.createIntent(app, MainActivity.StartOn.HOME, null)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Other requests of the screen may fail on the same token: the session dialog is the one with "log in".
        val sessionDialog = { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().firstOrNull { it.getButton(DialogInterface.BUTTON_POSITIVE)?.text == app.getString(R.string.logInFragment_logInButton_label) } }
        // Waits up to 10 s; if no such dialog shows, the !! below throws.
        idleUntil { sessionDialog() != null }
        sessionDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the click posted before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AuthenticationActivity::class.java.name, next.component!!.className)
        assertEquals(true, next.getBooleanExtra(AuthenticationActivity.Launcher.EXTRA_OPEN_ON_LOG_IN, false))
        assertNull(backend.settings.userToken)
    }
}
