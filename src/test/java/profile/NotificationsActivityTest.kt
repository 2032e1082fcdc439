/*
 * Runs the notifications screen from a fixed start set in clearPushState: push opted out, an empty
 * opt-in tag collection, and the notification permission granted. The list must reach seven rows.
 * switchAt lays the list out and returns the switch at a position, which is either the row itself
 * or a child of a row that holds several. The test turns push on, which must opt in and enable the
 * topic switches. It then ticks one topic and then the all switch, reading the tags from Batch
 * after each step.
 */
package profile

import android.Manifest
import android.os.Looper
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.common.ViewModelFactories
import backend.TestBackend
import backend.idleUntil
import com.batch.android.Batch
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.notifications.NotificationsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The notifications screen turns push on and changes the opt-in tags kept by the push SDK. */
@RunWith(RobolectricTestRunner::class)
class NotificationsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    @Before
    fun clearPushState() {
        ViewModelFactories.factory.createdViewModels.clear()
        Batch.User.editor().clearTagCollection("user_optins").save()
        Batch.optOut(app)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @After
    fun stop() {
        // The push stand-in's tags outlive the test: the other push tests start from none.
        Batch.User.editor().clearTagCollection("user_optins").save()
        backend.detach()
    }

    @Test
    fun pushOnThenATagThenAllChangeTheOptIns() {
        val activity = Robolectric.buildActivity(NotificationsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.notificationsRecyclerView)
        // switchAt relies on all seven rows being present.
        idleUntil { list.adapter!!.itemCount == 7 }
        fun switchAt(position: Int, child: Int? = null): SwitchCompat {
            list.measure(0, 0); list.layout(0, 0, 480, 2000)
            val row = list.findViewHolderForAdapterPosition(position)!!.itemView
            // Row 0 holds two switches as children: child 0 turns push on and child 1 is all.
            // Other rows are themselves a switch.
            return (if (child != null) (row as android.view.ViewGroup).getChildAt(child) else row) as SwitchCompat
        }

        switchAt(0, 0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!Batch.isOptedOut(app))
        // The topic switches become enabled once push is on.
        assertTrue(switchAt(3).isEnabled)

        switchAt(3).performClick() // "Sport"
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(setOf("sport"), Batch.User.tagCollections["user_optins"])

        switchAt(0, 1).performClick() // "all"
        shadowOf(Looper.getMainLooper()).idle()
        // all ticks every topic. The set gains breaking, region and culture beside sport, and
        // holds the all tag as well.
        assertEquals(setOf("breaking", "sport", "region", "culture", "all"), Batch.User.tagCollections["user_optins"])
    }
}
