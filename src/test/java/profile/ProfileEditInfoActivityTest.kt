/*
 * Edits a signed-up user's profile through the edit form. The form fills with the user's email
 * from the refreshed shared profile, and the picture button starts an image picker. The save
 * button stays disabled while the phone or the email is malformed. Once both are valid, saving
 * finishes the form, and the profile read back from Kit's user repository holds the new first
 * name, phone and email. A second form is then closed with the toolbar's back button.
 */
package profile

import android.view.View
import app.common.ViewModelFactories
import backend.TestBackend
import backend.idleUntil
import com.google.android.material.textfield.TextInputLayout
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.profile.ProfileEditInfoActivity
import kit.Kit
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The profile edit form: its rules, then a save that the user service keeps. */
@RunWith(RobolectricTestRunner::class)
class ProfileEditInfoActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    @Before
    fun clearSharedViewModels() = ViewModelFactories.factory.createdViewModels.clear()

    @After
    fun stop() = backend.detach()

    /**
     * Runs 200 ms of main looper time. The disabled-button checks use this fixed wait because they
     * have no change to wait for with idleUntil.
     */
    private fun shortIdle() = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))

    /**
     * Gives the EditText inside the TextInputLayout with this id.
     */
    private fun ProfileEditInfoActivity.field(id: Int) = findViewById<TextInputLayout>(id).editText!!

    @Test
    fun aBadPhoneOrEmailBlocksTheSaveAndAGoodEditIsKept() {
        val session = backend.signUp("edition@exemple.fr", "Maquis-2025")
        backend.settings.saveSession(session.getValue("userId").jsonPrimitive.content, session.getValue("accessToken").jsonPrimitive.content)
        val extras = androidx.lifecycle.viewmodel.MutableCreationExtras()
        extras[androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] = app
        ViewModelFactories.create(core.ProfileViewModel::class.java, extras).refresh()
        val activity = Robolectric.buildActivity(ProfileEditInfoActivity::class.java).setup().get()
        // The form is ready once the email field holds the sign-up email taken from the shared
        // profile.
        idleUntil { activity.field(R.id.profile_edit_email).text.toString() == "edition@exemple.fr" }
        val save = activity.findViewById<View>(R.id.profile_edit_save)
        activity.binding.profilePictureButton.performClick()
        // The picture button asks for a result with an image MIME type.
        assertEquals("image/*", org.robolectric.Shadows.shadowOf(activity).nextStartedActivityForResult.intent.type)

        activity.field(R.id.profile_edit_first_name).setText("Marie")
        // A phone written in words keeps save disabled even with a valid first name.
        activity.field(R.id.profile_edit_phone).setText("douze")
        shortIdle()
        assertFalse(save.isEnabled)
        activity.field(R.id.profile_edit_phone).setText("06 12 34 56 78")
        // A valid phone doesn't enable save while the email is malformed.
        activity.field(R.id.profile_edit_email).setText("pas-un-email")
        shortIdle()
        assertFalse(save.isEnabled)
        activity.field(R.id.profile_edit_email).setText("marie@exemple.fr")
        idleUntil { save.isEnabled }
        save.performClick()
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)

        // Reads the profile from the user repository itself, so the checks cover what was saved
        // rather than what the form shows.
        val profile = runBlocking { Kit.get().userRepository.getProfile() }!!
        assertEquals("Marie", profile.firstname)
        assertEquals("06 12 34 56 78", profile.phone)
        assertEquals("marie@exemple.fr", profile.email)
        // The toolbar's back button leaves the form.
        val form = Robolectric.buildActivity(ProfileEditInfoActivity::class.java).setup().get()
        (0 until form.binding.toolbar.childCount).map { form.binding.toolbar.getChildAt(it) }.first { it is android.widget.ImageButton }.performClick()
        // Taps the toolbar's first ImageButton child, its navigation button, which must finish the
        // form at once.
        assertTrue(form.isFinishing)
    }
}
