/*
 * Checks that a vendor row of the mobile partners list opens that vendor's detail sheet and that
 * the sheet's consent toggle takes effect. The test starts the SDK and marks the preferences and
 * sub-screen as visible. It shows the purposes sheet on its vendors sub-screen and clicks the
 * first vendor with consent purposes. It then checks the detail title against the model and flips
 * the consent toggle. The detail is dismissed before the save button is pressed, and the vendor id
 * must then be among the enabled consents.
 */
package consent

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import io.didomi.sdk.PurposesFragment
import io.didomi.sdk.R
import io.didomi.sdk.SubScreenType
import io.didomi.sdk.VendorDetailFragment2
import io.didomi.sdk.VendorFragment
import io.didomi.sdk.VendorsListItem
import io.didomi.sdk.view.mobile.DidomiToggle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A vendor row of the partners list opens its detail sheet; the detail's consent toggle is saved by the sheet. */
@RunWith(RobolectricTestRunner::class)
class VendorDetailTest {
    private val didomi = Didomi.getInstance()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun vendorDetailConsentIsSaved() {
        didomi.onApiKeyValidated(RuntimeEnvironment.getApplication(), DidomiInitializeParameters("YOUR_DIDOMI_API_KEY"))
        // Both visible flows are set before the fragments are shown; PurposesFragment.show is then
        // called with the vendors sub-screen.
        didomi.uiProvider.getPreferencesVisibleFlow().value = true
        didomi.uiProvider.getSubScreenVisibleFlow().value = true
        val fm = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().supportFragmentManager
        PurposesFragment.show(fm, SubScreenType.Vendors)
        idle()
        val vendors = fm.findFragmentByTag("VendorFragment") as VendorFragment
        val items = vendors.model.items
        // The item index is used directly as an adapter position below; if no vendor has consent
        // purposes, p is -1 and items[p] throws.
        val p = items.indexOfFirst { it is VendorsListItem.Vendor && vendors.model.hasConsentPurposes(it.vendor) }
        val vendor = (items[p] as VendorsListItem.Vendor).vendor
        (vendors.requireView() as RecyclerView).findViewHolderForAdapterPosition(p)!!.itemView.performClick()
        idle()
        val detail = fm.findFragmentByTag("VendorDetailFragment") as VendorDetailFragment2
        val view = detail.requireView()
        // The detail title must equal the model's formatted vendor title, compared as plain text.
        assertEquals(vendors.model.getVendorTitle(vendor).toString(), view.findViewById<TextView>(R.id.vendor_detail_title).text.toString())
        view.findViewById<DidomiToggle>(R.id.vendor_consent_toggle).performClick()
        // The detail is closed first so the save runs from the purposes sheet with the toggled
        // choice pending.
        detail.dismiss()
        idle()
        fm.findFragmentByTag("PurposesFragment")!!.requireView().findViewById<Button>(R.id.button_purposes_footer_save).performClick()
        idle()
        // The choice reaches the user status only through that save.
        assertTrue(vendor.id in didomi.getUserStatus().vendors.consent.enabled)
    }
}
