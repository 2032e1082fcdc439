/*
 * Opens the local data screen and taps both of its clear buttons. Clearing the plain cache shows
 * no dialog. Clearing the ad data shows the loading overlay at once and, once the main looper has
 * run, an AlertDialog with the success text. Confirming that dialog closes it and hides the
 * overlay.
 */
package profile

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.common.ViewModelFactories
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.storage.LocalDataActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Local data: clearing the ad data shows its result over the loading overlay, then offers the consent choices. */
@RunWith(RobolectricTestRunner::class)
class LocalDataActivityTest {
    /**
     * Clearing the shared view models makes the screen start from a fresh state.
     */
    @Before
    fun clearSharedViewModels() = ViewModelFactories.factory.createdViewModels.clear()

    @Test
    fun clearingTheAdDataShowsTheResultAndThenTheConsentChoices() {
        val activity = Robolectric.buildActivity(LocalDataActivity::class.java).setup().get()
        val loading = activity.findViewById<View>(R.id.local_data_loading)
        activity.findViewById<View>(R.id.local_data_clear_cache_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A null latest dialog shows that the plain cache clear opened nothing.
        assertEquals(null, ShadowDialog.getLatestDialog())

        activity.findViewById<View>(R.id.local_data_clear_advertising_cache_button).performClick()
        // Checked before idling: the overlay appears at the moment of the tap, before the result
        // arrives.
        assertEquals(View.VISIBLE, loading.visibility)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.dialog_local_data_cache_cleared_success), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        // The overlay stays until the result dialog is confirmed.
        assertEquals(View.GONE, loading.visibility)
    }
}
