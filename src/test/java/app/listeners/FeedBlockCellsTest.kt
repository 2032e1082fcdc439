/*
 * Robolectric tests that open a topic's UniverseActivity against a TestBackend and check special
 * feed cells. These are a match's score board, a sponsor card in its colours, a town title whose
 * button opens the town search, and a topics row whose tags still open their topic after the row
 * is rebound. openRow opens the topic, builds the activity from the intent that started, and
 * returns a lambda that lays out the list and finds the first row holding a given view. Shared
 * view models are cleared before each test, and the backend is detached after.
 */
package app.listeners

import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.ViewModelFactories
import backend.TestBackend
import backend.idleUntil
import com.midezo.kmm.logic.topic.TopicEntity
import deeplink.openTopic
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.city.SearchCityActivity
import fr.torrolix.midezo.clone.ui.universe.UniverseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Blocks served among a topic's articles get their cells: the score board, the sponsor header, the town title, the topics row. */
@RunWith(RobolectricTestRunner::class)
class FeedBlockCellsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    @Before
    fun clearSharedViewModels() = ViewModelFactories.factory.createdViewModels.clear()

    @After
    fun stop() {
        backend.detach()
    }

    /** The first row of [topic]'s page that holds the view [id]. */
    private fun openRow(topic: String, name: String, id: Int): () -> View? {
        // openTopic starts UniverseActivity from the application, so the intent is taken from the
        // application's started-activity queue to build the page.
        app.openTopic(TopicEntity(topic, name, TopicEntity.Type.OTHER))
        val page = Robolectric.buildActivity(UniverseActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Returned as a lambda, so each call looks up the list's current rows after a fresh
        // layout.
        val row = {
            page.findViewById<RecyclerView>(R.id.topicRecyclerView)?.let { list ->
                list.measure(0, 0); list.layout(0, 0, 1080, 20000)
                (0 until list.childCount).map(list::getChildAt).firstOrNull { it.findViewById<View>(id) != null }
            }
        }
        idleUntil { row() != null }
        return row
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun theSportPageShowsItsMatchDayAndStatus() {
        val board = openRow("sport", "Sport", R.id.feedScoreBoardLabel)()!!
        val label = board.text(R.id.feedScoreBoardLabel)
        // Only the shape is checked: a capitalised day, the 15th, a capitalised month and a time
        // at a quarter to the hour, as in 'Match du Samedi 15 Mars à 20:45'; the label is printed
        // on failure.
        assertTrue(label, label.matches(Regex("Match du [A-Z]\\S* 15 [A-Z]\\S* à \\d\\d:45")))
        assertEquals("En cours", board.text(R.id.feedScoreBoardStatus))
    }

    @Test
    fun theEconomyPageShowsItsSponsorInItsColours() {
        val card = openRow("economie", "Économie", R.id.feedSponsorCardName)()!!
        assertEquals("Chambre de commerce", card.text(R.id.feedSponsorCardName))
        assertEquals("Les entreprises de l'île", card.text(R.id.feedSponsorCardSubtitle))
        assertEquals(Color.WHITE, card.findViewById<TextView>(R.id.feedSponsorCardSubtitle).currentTextColor)
        // 0xFF1A2B3C is a Long literal, so toInt() gives the signed Int colour that
        // backgroundTintList reports.
        assertEquals(0xFF1A2B3C.toInt(), card.findViewById<View>(R.id.feedSponsorCard).backgroundTintList?.defaultColor)
    }

    @Test
    fun aTownsPageShowsItsNameAndItsButtonOpensTheTownChoice() {
        val title = openRow("portovecchio", "Porto-Vecchio", R.id.feedCityTitle)()!!
        assertEquals("Porto-Vecchio", title.text(R.id.feedCityTitle))
        title.findViewById<View>(R.id.feedCitiesButton).performClick()
        assertEquals(SearchCityActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun aTapOnATagOfTheTopicsRowBoundTwiceOpensItsTopicsPage() {
        val row = openRow("faits-divers", "Faits divers", R.id.feedTopicsRecycler)()!! as ViewGroup
        // Bound again in place, as when the page comes back to the row.
        val feed = row.parent as RecyclerView
        // notifyItemChanged with a payload rebinds the same holder in place instead of replacing
        // it, which assertSame confirms after the new layout.
        feed.adapter!!.notifyItemChanged(feed.getChildAdapterPosition(row), "again")
        feed.measure(0, 0); feed.layout(0, 0, 1080, 20000)
        assertSame(feed, row.parent)
        // Index 1 is the second tag in the row's nested list.
        val tag = row.findViewById<RecyclerView>(R.id.feedTopicsRecycler).getChildAt(1).findViewById<TextView>(R.id.feedTagText)
        assertEquals("Sport", tag.text.toString())
        // A finger's tap: down and up through the row and its list of tags.
        val at = Rect().also { tag.getDrawingRect(it); row.offsetDescendantRectToMyCoords(tag, it) }
        val time = SystemClock.uptimeMillis()
        // A down and an up at the same time and place make a tap that the row must pass through
        // its nested list to the tag.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            row.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at.exactCenterX(), at.exactCenterY(), 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(UniverseActivity::class.java.name, next.component?.className)
        // The opened topic arrives as a serialized TopicEntity whose id must be the tapped tag's.
        assertEquals("sport", next.getSerializableExtra("SingleTopicFragment.EXTRA_TOPIC", TopicEntity::class.java)?.id)
    }
}
