/*
 * Covers the personal data screen for a signed-up user. Before the shared profile is refreshed,
 * the status reads as not connected. After the refresh it reads as connected and four rows show.
 * The deletion test taps the favoritesText row, confirms the AlertDialog and waits for
 * DeletionState.Success, after which the stored token is null and the shared profile is empty.
 * Logging in on AuthenticationActivity's LogInFragment with the same email and password must then
 * end in an error and leave the screen open.
 */
package profile

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.common.ViewModelFactories
import app.login.LogInFragment
import backend.TestBackend
import backend.idleUntil
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationActivity
import fr.torrolix.midezo.clone.ui.personaldata.PersonalDataActivity
import fr.torrolix.midezo.clone.ui.personaldata.PersonalDataActivity.ProfileDataViewModel.DeletionState
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The personal data screen deletes the account: the user is logged out, and the login then fails. */
@RunWith(RobolectricTestRunner::class)
class PersonalDataActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    @Before
    fun clearSharedViewModels() = ViewModelFactories.factory.createdViewModels.clear()

    @After
    fun stop() = backend.detach()

    @Test
    fun theRowsHiddenBeforeTheProfileLoadsShowOnceItIsLoaded() {
        val session = backend.signUp("lignes@exemple.fr", "Maquis-2025")
        backend.settings.saveSession(session.getValue("userId").jsonPrimitive.content, session.getValue("accessToken").jsonPrimitive.content)
        val activity = Robolectric.buildActivity(PersonalDataActivity::class.java).setup().get()
        // Even with a saved session, the screen shows the not-connected text until the shared
        // profile has loaded. The idle lets any pending work run first.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.personal_data_no_connected), activity.binding.statusText.text.toString())
        // The test refreshes the shared view model itself, and the screen's status and rows follow
        // that profile.
        activity.sharedViewModel.refresh()
        idleUntil { activity.sharedViewModel.profileFlow.value != null }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.personal_data_connected), activity.binding.statusText.text.toString())
        // The edit, newsletters and favourites rows and the button layout are all visible once the
        // profile is loaded.
        assertEquals(listOf(true, true, true, true), with(activity.binding) { listOf(editProfileText, newslettersText, favoritesText, layoutButtons).map { it.visibility == View.VISIBLE } })
    }

    @Test
    fun deletingTheAccountLogsOutAndTheLoginThenFails() {
        val session = backend.signUp("efface@exemple.fr", "Maquis-2025")
        backend.settings.saveSession(session.getValue("userId").jsonPrimitive.content, session.getValue("accessToken").jsonPrimitive.content)
        val activity = Robolectric.buildActivity(PersonalDataActivity::class.java).setup().get()
        activity.sharedViewModel.refresh()
        idleUntil { activity.sharedViewModel.profileFlow.value != null }
        shadowOf(Looper.getMainLooper()).idle()

        // On this screen the favoritesText view starts the deletion. Its click opens the
        // confirmation dialog read on the next line.
        activity.binding.favoritesText.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { activity.viewModel.state.value == DeletionState.Success }
        assertEquals(DeletionState.Success, activity.viewModel.state.value)
        // By the time the state is Success, the stored token is already null, even before the
        // profile flow has been emptied.
        assertNull(backend.settings.userToken)
        idleUntil { activity.sharedViewModel.profileFlow.value == null }
        assertEquals(app.getString(R.string.personal_data_no_connected), activity.binding.statusText.text.toString())

        // With these arguments, the authentication screen's secondFragment is the LogInFragment
        // used below.
        val intent = AuthenticationActivity.Launcher.createIntent(app, false, true, false, null)
        val auth = Robolectric.buildActivity(AuthenticationActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val form = auth.secondFragment as LogInFragment
        form.binding.emailLayout.editText!!.setText("efface@exemple.fr")
        form.binding.passwordLayout.editText!!.setText("Maquis-2025")
        // Idling lets the entered text reach the form before the button is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        form.binding.loginButton.performClick()
        idleUntil { auth.viewModel.error.value != null }
        assertNotNull(auth.viewModel.error.value)
        // The failed login leaves the authentication screen open and stores no token.
        assertFalse(auth.isFinishing)
        assertNull(backend.settings.userToken)
    }
}
