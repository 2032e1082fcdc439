/*
 * Drives the preferences sheet from a bare AppCompatActivity. PurposesFragment is shown, and
 * clicking a purpose item opens PurposeDetailFragment. The detail's consent toggle and save hand
 * the choice back to the sheet, and only the sheet's own save records it in the user status. The
 * preferences and sub-screen flags are set visible before the test. Each step idles the main
 * looper so fragment transactions have run before a fragment is looked up by its tag.
 */
package consent

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import io.didomi.sdk.Identified
import io.didomi.sdk.PurposesFragment
import io.didomi.sdk.R
import io.didomi.sdk.SubScreenType
import io.didomi.sdk.view.mobile.DidomiToggle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The preferences sheet opens a purpose's detail; its consent toggle and save come back to the sheet, whose save records them. */
@RunWith(RobolectricTestRunner::class)
class PurposeDetailTest {
    private val didomi = Didomi.getInstance()

    @Before
    fun start() {
        didomi.onApiKeyValidated(RuntimeEnvironment.getApplication(), DidomiInitializeParameters("YOUR_DIDOMI_API_KEY"))
        didomi.uiProvider.getPreferencesVisibleFlow().value = true
        didomi.uiProvider.getSubScreenVisibleFlow().value = true
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun purposeDetailConsentIsSavedFromThePreferences() {
        val fm: FragmentManager = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().supportFragmentManager
        PurposesFragment.show(fm, SubScreenType.Purposes)
        idle()
        val preferences = fm.findFragmentByTag("PurposesFragment") as PurposesFragment
        // Opens the detail by calling the item click handler directly, as the sheet's list would.
        preferences.onItemClick(Identified.ItemType.Purpose, "select_basic_ads")
        idle()
        val detail = fm.findFragmentByTag("PurposeDetailFragment")!!.requireView()
        assertEquals(didomi.createPurposesViewModel().getPurpose("select_basic_ads")!!.name,
            detail.findViewById<TextView>(R.id.text_purpose_detail_title).text.toString())
        val consent = detail.findViewById<android.view.View>(R.id.view_purpose_detail_consent)
            .findViewById<DidomiToggle>(R.id.toggle_purpose_section)
        // No choice is stored, so the toggle starts as UNKNOWN; one click moves it to ENABLED.
        assertEquals(DidomiToggle.State.UNKNOWN, consent.state)
        consent.performClick()
        assertEquals(DidomiToggle.State.ENABLED, consent.state)

        detail.findViewById<Button>(R.id.button_purposes_footer_save).performClick()
        idle()
        // The detail's save closes it, but the user status changes only after the sheet's save
        // below.
        assertNull(fm.findFragmentByTag("PurposeDetailFragment"))
        preferences.requireView().findViewById<Button>(R.id.button_purposes_footer_save).performClick()
        idle()
        // Only the purpose that was toggled appears among the consent-enabled purposes.
        assertEquals(setOf("select_basic_ads"), didomi.getUserStatus().purposes.consent.enabled)
        assertFalse(didomi.shouldUserStatusBeCollected())
    }
}
