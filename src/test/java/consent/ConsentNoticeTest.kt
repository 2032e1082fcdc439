/*
 * Drives the consent notice in two ways. One test goes through the app's personal-data screen and
 * follows its fragments from the notice to the purposes screen and on to a recorded choice. The
 * other tests call the notice view model's agree and disagree handlers directly. Before each test
 * the SDK runs its key-validated setup and the preferences are marked visible, so closing the
 * notice shows up as that flag turning false.
 */
package consent

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import app.common.ViewModelFactories
import backend.TestBackend
import fr.torrolix.midezo.clone.ui.personaldata.PersonalDataActivity
import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import io.didomi.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The notice's view model behind the key check: its texts come from the shipped config, and its buttons record the choice and close it. */
@RunWith(RobolectricTestRunner::class)
class ConsentNoticeTest {

    /**
     * One SDK instance serves all the tests; start reruns its key-validated setup on it before
     * each test.
     */
    private val didomi = Didomi.getInstance()

    @Before
    fun start() {
        didomi.onApiKeyValidated(RuntimeEnvironment.getApplication(), DidomiInitializeParameters("YOUR_DIDOMI_API_KEY"))
        // The handlers under test hide the preferences when they finish, so the flag is set to
        // true first to make that change observable.
        didomi.uiProvider.getPreferencesVisibleFlow().value = true
    }

    @Test
    fun privacyPreferencesOpensTheNoticeWhichOpensThePurposesAndAgreeRecordsConsentAndCloses() {
        val backend = TestBackend(RuntimeEnvironment.getApplication())
        // Empties the factory's record of created view models before the activity builds its own.
        ViewModelFactories.factory.createdViewModels.clear()
        // Puts the preferences flag back to hidden, so the test starts from the state before the
        // screen's button is pressed.
        didomi.uiProvider.hidePreferences()
        val activity = Robolectric.buildActivity(PersonalDataActivity::class.java).setup().get()
        activity.binding.button.performClick()
        // The click schedules fragment transactions on the main looper; idling runs them so that
        // the notice fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val notice = activity.supportFragmentManager.findFragmentByTag("ConsentNoticePopupFragment")!!
        val agree = notice.requireView().findViewById<Button>(R.id.button_notice_footer_agree)
        assertEquals("Accepter", agree.text.toString())
        assertEquals("Vos choix de confidentialité", notice.requireView().findViewById<TextView>(R.id.text_notice_title).text.toString())
        notice.requireView().findViewById<Button>(R.id.button_notice_footer_learn_more).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // "Learn more" replaces the notice: its tag is gone once the purposes fragment is shown.
        assertNull(activity.supportFragmentManager.findFragmentByTag("ConsentNoticePopupFragment"))
        val purposes = activity.supportFragmentManager.findFragmentByTag("PurposesFragment")!!

        purposes.requireView().findViewById<Button>(R.id.button_purposes_footer_agree).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Agreeing from the purposes screen records a choice, so the SDK stops asking for one, and
        // that screen closes as well.
        assertFalse(didomi.shouldUserStatusBeCollected())
        assertNull(activity.supportFragmentManager.findFragmentByTag("PurposesFragment"))
        // Detaches the test backend created at the start of this test.
        backend.detach()
    }

    @Test
    fun agreeRecordsConsentAndClosesTheNotice() {
        val notice = didomi.createNoticeViewModel()
        // The title and button texts are the French texts from the shipped configuration.
        assertTrue(notice.noticeTitle.startsWith("Avec votre accord"))
        assertEquals("Accepter", notice.getAcceptText())
        assertTrue(notice.shouldShowDisagreeButton())
        // No choice is stored yet, so the status still has to be collected before the click.
        assertTrue(didomi.shouldUserStatusBeCollected())

        notice.onAgreeClicked()
        assertFalse(didomi.shouldUserStatusBeCollected())
        // Agree enables the three configured purposes; "cookies" is essential and is kept apart
        // from this set.
        assertEquals(setOf("select_basic_ads", "select_personalized_ads", "measure_content_performance"), didomi.getUserStatus().purposes.global.enabled)
        assertFalse(didomi.uiProvider.isPreferencesVisible())
    }

    @Test
    fun disagreeRecordsRefusal() {
        didomi.createNoticeViewModel().onDisagreeClicked()
        val status = didomi.getUserStatus()
        assertFalse(didomi.shouldUserStatusBeCollected())
        // A refusal leaves no purpose enabled and disables both vendors for consent.
        assertTrue(status.purposes.global.enabled.isEmpty())
        assertEquals(setOf("google", "firebase-analytics"), status.vendors.global.disabled)
        assertFalse(didomi.uiProvider.isPreferencesVisible())
    }
}
