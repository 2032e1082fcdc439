/*
 * Covers TVNoticeDialogActivity and the accessibility flow helper it relies on. The first test
 * opens the TV notice and shows the QR-code dialog for the privacy policy, closes that dialog with
 * back, then agrees. Agreeing records a choice and finishes the activity. The second test collects
 * observeTouchExplorationEnabled on an unconfined dispatcher, so each value arrives synchronously
 * as the shadow manager changes.
 */
package consent

import android.os.Looper
import android.view.accessibility.AccessibilityManager
import android.widget.Button
import android.widget.TextView
import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import io.didomi.sdk.R
import io.didomi.sdk.notice.ctv.TVNoticeDialogActivity
import io.didomi.sdk.observeTouchExplorationEnabled
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The TV notice: its privacy policy button shows the QR code (back hides it), agree records consent and closes it; it follows touch exploration. */
@RunWith(RobolectricTestRunner::class)
class TvNoticeTest {
    private val didomi = Didomi.getInstance()

    @Before
    fun start() {
        didomi.onApiKeyValidated(RuntimeEnvironment.getApplication(), DidomiInitializeParameters("YOUR_DIDOMI_API_KEY"))
        didomi.uiProvider.getPreferencesVisibleFlow().value = true
    }

    @Test
    fun privacyPolicyQrCodeThenAgree() {
        val activity = Robolectric.buildActivity(TVNoticeDialogActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fm = activity.supportFragmentManager
        val notice = fm.findFragmentByTag("io.didomi.dialog.CONSENT_POPUP")!!.requireView()
        assertEquals("Accepter", notice.findViewById<Button>(R.id.button_ctv_notice_agree).text.toString())

        // Clicking the button with the disagree id opens the QR-code dialog here.
        notice.findViewById<Button>(R.id.button_ctv_notice_disagree).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val qr = fm.findFragmentByTag("io.didomi.dialog.QR_CODE")!!.requireView()
        // The subtitle shows the privacy policy address as text.
        assertEquals("https://www.corsematin.com/confidentialite", qr.findViewById<TextView>(R.id.text_ctv_qr_code_subtitle).text.toString())
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // Back dismisses only the QR dialog; the notice view is still used for the agree click
        // below.
        assertNull(fm.findFragmentByTag("io.didomi.dialog.QR_CODE"))

        notice.findViewById<Button>(R.id.button_ctv_notice_agree).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(didomi.shouldUserStatusBeCollected())
        // Agreeing both records consent and finishes the activity.
        assertTrue(activity.isFinishing)
    }

    /** The notice places its focus by touch exploration, so the flow it follows sends each change of it. */
    @Test
    fun theNoticeFollowsTouchExploration() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(AccessibilityManager::class.java)
        val seen = mutableListOf<Boolean>()
        // Dispatchers.Unconfined starts the collector in the calling thread right away, so the
        // initial false and the later true are both collected before cancel.
        val job = CoroutineScope(Dispatchers.Unconfined).launch { manager.observeTouchExplorationEnabled().collect { seen += it } }
        shadowOf(manager).setTouchExplorationEnabled(true)
        job.cancel()
        // The flow emits the current value when collection starts, then each change.
        assertEquals(listOf(false, true), seen)
    }
}
