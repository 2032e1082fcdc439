/*
 * Signs a user up on a TestBackend, opens the newsletters screen, turns on its first switch and
 * saves, after which the screen finishes. A second instance of the screen then loads the saved
 * choice, and its first switch must be checked. firstSwitch lays the list out again on each call
 * so that its first row can be read.
 */
package profile

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import backend.TestBackend
import backend.idleUntil
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.newsletters.NewslettersActivity
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A newsletter switched on and saved stays on for the user. */
@RunWith(RobolectricTestRunner::class)
class NewslettersActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    @After
    fun stop() = backend.detach()

    /**
     * Returns null until the list has a first row, which lets idleUntil poll it while the
     * newsletters load. The 1080x2000 layout is what creates the rows.
     */
    private fun firstSwitch(activity: NewslettersActivity): SwitchCompat? {
        val list = activity.findViewById<RecyclerView>(R.id.newslettersRecyclerView)
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)
        return list.getChildAt(0)?.findViewById(R.id.newsletter_item_switch)
    }

    @Test
    fun aNewsletterSwitchedOnAndSavedIsOnAgainNextTime() {
        val session = backend.signUp("lettres@exemple.fr", "Maquis-2025")
        backend.settings.saveSession(session.getValue("userId").jsonPrimitive.content, session.getValue("accessToken").jsonPrimitive.content)
        val activity = Robolectric.buildActivity(NewslettersActivity::class.java).setup().get()
        idleUntil { firstSwitch(activity) != null }
        val switch = firstSwitch(activity)!!
        // The switch starts off, so a checked state later can only come from this test's tap and
        // save.
        assertTrue(!switch.isChecked)
        switch.performClick()
        idleUntil { firstSwitch(activity)!!.isChecked }
        activity.findViewById<android.view.View>(R.id.newslettersActivitySaveButton).performClick()
        // The new instance opens only after the first one has finished, so the reload comes after
        // the save.
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)

        val again = Robolectric.buildActivity(NewslettersActivity::class.java).setup().get()
        idleUntil { firstSwitch(again) != null }
        assertTrue(firstSwitch(again)!!.isChecked)
    }
}
