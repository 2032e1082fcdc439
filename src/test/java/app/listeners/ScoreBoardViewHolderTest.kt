package app.listeners

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.ViewModelFactories
import backend.TestBackend
import backend.idleUntil
import com.midezo.kmm.logic.topic.TopicEntity
import deeplink.openTopic
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.universe.UniverseActivity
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

/** The sport page's score board, served among its articles, is drawn by ScoreBoardViewHolder. */
@RunWith(RobolectricTestRunner::class)
class ScoreBoardViewHolderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    @Before
    fun clearSharedViewModels() = ViewModelFactories.factory.createdViewModels.clear()

    @After
    fun stop() {
        backend.detach()
    }

    @Test
    fun theSportPageShowsItsMatchDayAndStatus() {
        app.openTopic(TopicEntity("sport", "Sport", TopicEntity.Type.OTHER))
        val page = Robolectric.buildActivity(UniverseActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val board = {
            val list = page.findViewById<RecyclerView>(R.id.topicRecyclerView).apply { measure(0, 0); layout(0, 0, 1080, 20000) }
            (0 until list.childCount).map(list::getChildAt).firstOrNull { it.findViewById<TextView>(R.id.feedScoreBoardLabel) != null }
        }
        idleUntil { board() != null }
        val label = board()!!.findViewById<TextView>(R.id.feedScoreBoardLabel).text.toString()
        assertTrue(label, label.matches(Regex("Match du [A-Z]\\S* 15 [A-Z]\\S* à \\d\\d:45")))
        assertEquals("En cours", board()!!.findViewById<TextView>(R.id.feedScoreBoardStatus).text.toString())
    }
}
