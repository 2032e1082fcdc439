/*
 * Opens MainActivity on its KIOSK page and reads the issue rows of the pager's two tabs through
 * rows. The first test runs without a session: it expects the subscribe header and a paywall when
 * an issue is tapped. The second test signs up, subscribes and saves the session before opening,
 * so a tap starts the reader activity. The test then builds that reader and answers its dialog.
 * clearViewModels empties the shared factory's list of created view models before every test, so
 * no test reuses view-model state from an earlier one.
 */
package fr.torrolix.midezo.clone.ui.kiosk

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.common.ViewModelFactories
import backend.TestBackend
import backend.idleUntil
import com.evdarix.onereader.feature.OneReaderActivity
import com.google.android.material.tabs.TabLayout
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.MainActivity
import fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** MainActivity's KIOSK page: the newspaper and magazine issues of the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class KioskTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    @Before
    fun clearViewModels() {
        // Without this, view models built in an earlier test would be handed back with their old
        // data.
        ViewModelFactories.factory.createdViewModels.clear()
    }

    @After
    fun stop() {
        backend.detach()
    }

    /**
     * Starts the main screen directly on the kiosk page.
     */
    private fun openKiosk(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, MainActivity.StartOn.KIOSK, null)).setup().get()

    /** The rows of the tab at [position]: each issue's title and subtitle. */
    private fun rows(activity: MainActivity, position: Int): List<String> {
        // A ViewPager2 holds its pages in an internal RecyclerView, which is its first child.
        val pager = activity.findViewById<ViewPager2>(R.id.kiosk_pager)
        // The pager has to be laid out before its pages are bound.
        pager.measure(0, 0); pager.layout(0, 0, 1080, 2000)
        // Returns an empty list while the page at that position is not bound, so idleUntil keeps
        // polling instead of failing.
        val list = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position)?.itemView
            ?.findViewById<RecyclerView>(R.id.edition_list) ?: return emptyList()
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        // Each row becomes "title / subtitle". Children without a publication_title view are
        // skipped.
        return (0 until list.childCount).mapNotNull { i ->
            list.getChildAt(i).findViewById<TextView>(R.id.publication_title)?.let { "${it.text} / ${list.getChildAt(i).findViewById<TextView>(R.id.publication_subtitle).text}" }
        }
    }

    @Test
    fun theKioskListsTheNewspaperAndMagazineIssuesAndANonSubscriberGetsThePaywall() {
        val activity = openKiosk()
        val tabs = activity.findViewById<TabLayout>(R.id.kiosk_tabs)
        assertEquals(listOf("Journal", "Magazines"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Waits for two newspaper issues and at least one magazine issue before comparing them.
        idleUntil { rows(activity, 0).size == 2 && rows(activity, 1).isNotEmpty() }
        // The default edition (Ajaccio), newest first; the default magazine.
        assertEquals(listOf("mardi 4 mars 2025 / Ajaccio", "lundi 3 mars 2025 / Ajaccio"), rows(activity, 0))
        assertEquals(listOf("Escapades de printemps / samedi 1 mars 2025"), rows(activity, 1))
        // The subscribe header shows for a user with no subscription.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.kiosk_header_subscribe).visibility)

        // findViewById returns the first edition_list found in the view tree, and its first row is
        // the one tapped.
        val list = activity.findViewById<RecyclerView>(R.id.edition_list)
        list.getChildAt(0).performClick()
        assertEquals(FentenoPlanActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aSubscribersTapDownloadsTheIssueAndTheReaderRefusesWithoutALicence() {
        val session = backend.signUp("kiosque@exemple.fr", "maquis-2025")
        // The subscription is given an expiry far in the future, and it is set before the session
        // is saved and the screen opened.
        backend.server.users.subscribe("kiosque@exemple.fr", "2999-01-01T00:00:00Z")
        backend.settings.saveSession(session.getValue("userId").jsonPrimitive.content, session.getValue("accessToken").jsonPrimitive.content)
        val activity = openKiosk()
        // A hidden subscribe header shows that the screen has picked up the subscription before
        // the tap.
        idleUntil { rows(activity, 0).isNotEmpty() && activity.findViewById<View>(R.id.kiosk_header_subscribe).visibility == View.GONE }

        activity.findViewById<RecyclerView>(R.id.edition_list).getChildAt(0).performClick()
        var started: android.content.Intent? = null
        // The reader starts only after the issue is downloaded, so the test polls, keeping the
        // intent in started until one appears.
        idleUntil { started = shadowOf(activity).nextStartedActivity; started != null }
        assertEquals(OneReaderActivity::class.java.name, started!!.component!!.className)

        val reader = Robolectric.buildActivity(OneReaderActivity::class.java, started).setup().get()
        // The reader shows an alert dialog as soon as it is set up, and getLatestAlertDialog picks
        // it up.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("evdaRix PDFReader SDK", shadowOf(dialog).title.toString())
        // While the dialog is up, the reader's container holds no fragment.
        assertNull(reader.supportFragmentManager.findFragmentById(R.id.oneReaderContainer))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work that the button click posted, after which the reader is finishing.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(reader.isFinishing)
    }
}
