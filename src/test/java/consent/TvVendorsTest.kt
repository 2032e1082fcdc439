/*
 * Drives the TV preferences activity from its vendors tab to a saved vendor consent. The UI mode
 * is forced to television, and the bundled configuration is written into the files dir before
 * initialization. The test finds the first vendor with consent purposes and clicks its row, which
 * opens the vendor detail. It then clicks that detail's consent row, which opens a switch screen,
 * and toggles the switch. Pressing the preferences save button must leave the vendor's id among
 * the enabled vendor consents. The main looper is idled after every click because each screen is
 * added through posted fragment work.
 */
package consent

import android.app.UiModeManager
import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.ConsentController
import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import io.didomi.sdk.ListItem2
import io.didomi.sdk.ListItem4
import io.didomi.sdk.R
import io.didomi.sdk.SubScreenType
import io.didomi.sdk.TvSwitchItem
import io.didomi.sdk.TvVendorListFragment
import io.didomi.sdk.VendorDetailFragment
import io.didomi.sdk.preferences.ctv.TVPreferencesDialogActivity
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The TV preferences' vendors tab opens a vendor's detail, then its consent screen; the choice is saved by the menu's save. */
@RunWith(RobolectricTestRunner::class)
class TvVendorsTest {
    private val didomi = Didomi.getInstance()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Gives the list a size before clicking: measure with 0 specs (unspecified) and a 1000 by
     * 10000 layout let it create rows. scrollToPosition plus idle then brings the target row in,
     * so findViewHolderForAdapterPosition is not null.
     */
    private fun RecyclerView.click(position: Int) {
        measure(0, 0)
        layout(0, 0, 1000, 10000)
        scrollToPosition(position)
        idle()
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    @Test
    fun vendorConsentFromTheVendorsTabIsSaved() {
        val app = RuntimeEnvironment.getApplication()
        // Code that reads the UiModeManager mode type now sees a television.
        shadowOf(app.getSystemService(UiModeManager::class.java)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        // Seeds the files dir with the bundled didomi_config.json under this cache name before
        // initialization runs.
        File(app.filesDir, "didomi_config_cache_YOUR_DIDOMI_API_KEY_null_1.0.0_null_null_null.json")
            .writeText(app.assets.open("didomi_config.json").reader().readText())
        didomi.onApiKeyValidated(app, DidomiInitializeParameters("YOUR_DIDOMI_API_KEY", androidTvEnabled = true))
        // The sub-screen visible flow is set before the activity is built with its sub-screen
        // extra.
        didomi.uiProvider.getSubScreenVisibleFlow().value = true
        // As TvNoticeHandler.showSubScreen(Vendors) starts it (the TV notice's partners button).
        val intent = Intent(app, TVPreferencesDialogActivity::class.java).putExtra("OPEN_SUBSCREEN", SubScreenType.Vendors)
        val prefs = Robolectric.buildActivity(TVPreferencesDialogActivity::class.java, intent).setup().get()
        // As in TvPreferencesTest: Robolectric's touch mode refuses the tab's first focus, so it is given here.
        val tab = prefs.findViewById<Button>(R.id.button_ctv_preferences_tab_vendor)
        tab.isActivated = false
        tab.onFocusChangeListener.onFocusChange(tab, true)
        idle()
        val fm = prefs.supportFragmentManager
        // The cast fails if focusing the tab did not add the vendors fragment under this tag.
        val vendors = fm.findFragmentByTag("io.didomi.dialog.VENDORS") as TvVendorListFragment
        val model: ConsentController = vendors.model
        val items = model.listItems()
        // p is taken from the model's item list and is used as an adapter position, so the list's
        // rows must follow listItems order; if no vendor has consent purposes, p is -1 and
        // items[p] throws.
        val p = items.indexOfFirst { it is ListItem4.Vendor && model.hasConsentPurposes(it.vendor) }
        val vendor = (items[p] as ListItem4.Vendor).vendor
        vendors.requireView().findViewById<RecyclerView>(R.id.list_ctv_vendor).click(p)
        val detail = fm.fragments.filterIsInstance<VendorDetailFragment>().single()
        // As with p, the index into buildVendorDetailItems must match the detail list's adapter
        // position of the consent row.
        val c = model.buildVendorDetailItems().indexOfFirst { it is ListItem2.Consent }
        detail.requireView().findViewById<RecyclerView>(R.id.list_ctv_vendor_detail).click(c)
        (fm.fragments.filterIsInstance<TvSwitchItem>().single().requireView()
            .findViewById<TextView>(R.id.text_switch_tv_item_title).parent as View).performClick()
        idle()
        // Saving from the preferences menu is what writes the choice into the user status checked
        // below.
        prefs.findViewById<Button>(R.id.button_ctv_preferences_save).performClick()
        idle()
        assertTrue(vendor.id in didomi.getUserStatus().vendors.consent.enabled)
    }
}
