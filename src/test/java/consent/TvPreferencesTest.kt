/*
 * Runs the TV path end to end. The UI mode is set to television and a cached console configuration
 * is written to the files dir, so onApiKeyValidated with androidTvEnabled selects the
 * TvNoticeHandler. The notice's continue button starts TVPreferencesDialogActivity, whose purposes
 * tab shows TvPurposesFragment. Clicking the first purpose whose consent is not essential opens
 * PurposeDetailFragment2, its switch row sets the consent, and the preferences' save stores it.
 * Each step idles the main looper so fragment transactions and posted work have run.
 */
package consent

import android.app.UiModeManager
import android.content.res.Configuration
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.BulkItemModels
import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import io.didomi.sdk.PurposeDetailFragment2
import io.didomi.sdk.R
import io.didomi.sdk.TvNoticeHandler
import io.didomi.sdk.TvPurposesFragment
import io.didomi.sdk.notice.ctv.TVNoticeDialogActivity
import io.didomi.sdk.preferences.ctv.TVPreferencesDialogActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** On a TV the notice's "learn more" opens the TV preferences; a purpose's consent set in its detail is saved by the menu's save. */
@RunWith(RobolectricTestRunner::class)
class TvPreferencesTest {
    private val didomi = Didomi.getInstance()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun learnMoreThenPurposeConsentSaved() {
        val app = RuntimeEnvironment.getApplication()
        // Television mode is set before onApiKeyValidated, which is what reads it.
        shadowOf(app.getSystemService(UiModeManager::class.java)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        // A TV reads only the console's configuration: here the one it cached before (the shipped one).
        File(app.filesDir, "didomi_config_cache_YOUR_DIDOMI_API_KEY_null_1.0.0_null_null_null.json")
            .writeText(app.assets.open("didomi_config.json").reader().readText())
        // TV mode together with androidTvEnabled makes uiProvider a TvNoticeHandler, as the next
        // line asserts.
        didomi.onApiKeyValidated(app, DidomiInitializeParameters("YOUR_DIDOMI_API_KEY", androidTvEnabled = true))
        assertTrue(didomi.uiProvider is TvNoticeHandler)
        didomi.uiProvider.getPreferencesVisibleFlow().value = true
        val notice = Robolectric.buildActivity(TVNoticeDialogActivity::class.java).setup().get()
        idle()
        notice.supportFragmentManager.findFragmentByTag("io.didomi.dialog.CONSENT_POPUP")!!.requireView()
            .findViewById<Button>(R.id.button_ctv_notice_continue).performClick()
        idle()
        // The continue button starts the preferences activity with an intent; the shadow captures
        // that intent, and it is used to build the activity below.
        val intent = shadowOf(notice).nextStartedActivity
        assertEquals(TVPreferencesDialogActivity::class.java.name, intent.component!!.className)

        val prefs = Robolectric.buildActivity(TVPreferencesDialogActivity::class.java, intent).setup().get()
        // Robolectric keeps views not yet attached in touch mode, so onCreate's focus on the purposes tab is
        // refused (a TV has no touch mode): the tab gets that first focus here.
        val tab = prefs.findViewById<Button>(R.id.button_ctv_preferences_tab_purpose)
        tab.isActivated = false
        tab.onFocusChangeListener.onFocusChange(tab, true)
        idle()
        val fm = prefs.supportFragmentManager
        val purposes = fm.findFragmentByTag("TVPurposesFragment") as TvPurposesFragment
        val list = purposes.requireView().findViewById<RecyclerView>(R.id.list_ctv_purpose)
        val items = purposes.model.getTvListItems()
        // Picks the first purpose item whose consent is not essential; its index is also its
        // adapter position.
        val p = items.indexOfFirst { it is BulkItemModels.Purpose && purposes.model.isConsentNotEssential(it.purpose) }
        val purpose = (items[p] as BulkItemModels.Purpose).purpose
        // Scrolling lets the RecyclerView bind a view holder at that position;
        // findViewHolderForAdapterPosition returns null for a position that has no bound holder.
        list.scrollToPosition(p)
        idle()
        list.findViewHolderForAdapterPosition(p)!!.itemView.performClick()
        idle()
        val detail = fm.fragments.filterIsInstance<PurposeDetailFragment2>().single().requireView()
        (detail.findViewById<TextView>(R.id.text_switch_tv_item_title).parent as View).performClick()
        // The click goes to the switch row, the title's parent, which turns the purpose's consent
        // on.
        idle()
        prefs.findViewById<Button>(R.id.button_ctv_preferences_save).performClick()
        idle()
        // The purpose appears among the consent-enabled purposes once the preferences' save has
        // run.
        assertTrue(purpose.id in didomi.getUserStatus().purposes.consent.enabled)
    }
}
