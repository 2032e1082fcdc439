/*
 * Checks the TV vendor detail screen by rendering it for one vendor and reading the view holders
 * its list lays out. Initialization runs first. A vendor with consent purposes is then selected on
 * an injected model before the fragment is attached. The rows are read only after the main looper
 * is idled. The test expects exactly one title row showing the vendor's name, a first section
 * title showing the model's settings label, and exactly one consent row that can take focus.
 */
package consent

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import io.didomi.sdk.ConsentItemViewHolder
import io.didomi.sdk.DisclaimerViewHolder2
import io.didomi.sdk.PurposeTitleViewHolder
import io.didomi.sdk.R
import io.didomi.sdk.VendorDetailFragment
import io.didomi.sdk.TvVendorDetailDisclaimerBinding
import io.didomi.sdk.TvVendorDetailSectionTitleBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The TV vendor detail draws its rows (title, section titles, consent) in the SDK's holders. */
@RunWith(RobolectricTestRunner::class)
class TvVendorDetailTest {
    private val didomi = Didomi.getInstance()

    @Test
    fun vendorDetailRowsAreTheSdkHolders() {
        didomi.onApiKeyValidated(RuntimeEnvironment.getApplication(), DidomiInitializeParameters("YOUR_DIDOMI_API_KEY"))
        // The selection is made on the model of a fragment that is never attached; the assertions
        // expect the fragment added below to show that same selected vendor.
        val model = VendorDetailFragment().also { didomi.component!!.inject(it) }.model
        // first throws if no enabled vendor has consent purposes, so the shipped configuration
        // must list at least one.
        model.selectedVendor.value = didomi.repository.getEnabledVendors().first { model.hasConsentPurposes(it) }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = VendorDetailFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Runs the posted layout and adapter work so the RecyclerView has children before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.list_ctv_vendor_detail)
        // Only attached children are mapped, so the checks see just the rows laid out in the
        // default Robolectric window.
        val rows = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
        // single fails on zero or on more than one title row.
        val title = rows.filterIsInstance<DisclaimerViewHolder2>().single().itemView
        assertEquals(model.selectedVendor.value!!.name, TvVendorDetailDisclaimerBinding.bind(title).titleText.text.toString())
        val section = rows.filterIsInstance<PurposeTitleViewHolder>().first().itemView
        assertEquals(model.settingsLabel(), TvVendorDetailSectionTitleBinding.bind(section).titleText.text.toString())
        // Exactly one consent row is expected, and it must be focusable so focus navigation can
        // reach it.
        assertTrue(rows.filterIsInstance<ConsentItemViewHolder>().single().itemView.isFocusable)
    }
}
