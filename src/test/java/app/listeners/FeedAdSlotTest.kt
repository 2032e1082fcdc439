/*
 * Opens MainActivity on the home page against a TestBackend and follows its ad block from the feed
 * to a loaded banner. The slot and banner lookups are lambdas re-run on each poll, because
 * recycler rows appear and are rebound as data arrives. Each run lays the list out at 1080 by
 * 20000, so rows far down exist. The test waits for the row and then for the creative, and checks
 * the unit, the text and the hidden placeholder.
 */
package app.listeners

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import backend.TestBackend
import backend.idleUntil
import com.google.android.gms.ads.admanager.AdManagerAdView
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The home page's ad block is filled through AdManager and the banner binder with the stand-in's creative. */
@RunWith(RobolectricTestRunner::class)
class FeedAdSlotTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    @After
    fun stop() {
        backend.detach()
    }

    @Test
    fun theFeedsAdBlockShowsTheStandInsCreative() {
        val intent = MainActivity.createIntent(app, MainActivity.StartOn.HOME, null)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val slot = {
            val list = activity.findViewById<RecyclerView>(R.id.topicRecyclerView)
            list?.measure(0, 0); list?.layout(0, 0, 1080, 20000)
            list?.let { (0 until it.childCount).map(it::getChildAt).firstOrNull { v -> v.findViewById<View>(R.id.universeAdContainer) != null } }
        }
        idleUntil { slot() != null }
        // The as? cast yields null until an AdManagerAdView is the container's first child.
        val banner = { (slot()!!.findViewById<FrameLayout>(R.id.universeAdContainer).getChildAt(0) as? AdManagerAdView) }
        idleUntil { (banner()?.childCount ?: 0) > 0 }
        assertEquals("/1234/feed/une", banner()!!.adUnitId)
        assertTrue((banner()!!.getChildAt(0) as TextView).text.startsWith("Le Journal"))
        assertFalse(slot()!!.findViewById<View>(R.id.universeAdPlaceholder).isVisible)
    }
}
