/*
 * Runs the topic page end to end under Robolectric. A page is opened in one of two ways: through
 * the app's openTopic navigation, which queues an intent that startNext launches, or directly with
 * an intent carrying the topic id extra. Each test waits with idleUntil for the asynchronous load
 * to reach the views. It then reads article titles off the rows the recycler has laid out. Each
 * test instance has its own TestBackend, detached after the test, and the shared view-model list
 * is emptied before each test so a page never picks up an earlier test's view model.
 */
package fr.torrolix.midezo.clone.ui.universe

import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import backend.TestBackend
import app.callbacks.UniverseViewModel
import backend.idleUntil
import com.midezo.kmm.logic.universe.UniverseBlockEntity
import com.midezo.kmm.logic.topic.TopicEntity
import deeplink.openTopic
import fr.torrolix.midezo.clone.R
import app.common.ViewModelFactories
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Tapping a topic opens its page, which lists that topic's articles from the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class UniverseActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh backend bound to
     * the application.
     */
    private val backend = TestBackend(app)

    /**
     * Empties the factory's createdViewModels before each test so entries made by an earlier test
     * cannot be reused.
     */
    @Before
    fun clearSharedViewModels() = ViewModelFactories.factory.createdViewModels.clear()

    /** The server keeps running, as in HomeFeedTest: the shared services may still read from it. */
    @After
    fun stop() {
        // Only detaches this test's backend, as the existing comment says; the server itself is
        // left running.
        backend.detach()
    }

    /** Starts the activity that the app asked for last. */
    private fun startNext(): UniverseActivity {
        // nextStartedActivity takes the intent off the shadow's queue, so a second call sees the
        // next launch; if nothing was started, reading the component fails.
        val intent = shadowOf(app).nextStartedActivity
        // Checking the target class first makes a wrong or missing navigation fail here, before an
        // activity is built from the intent.
        assertEquals(UniverseActivity::class.java.name, intent.component?.className)
        // setup() runs the lifecycle through resume and makes the window visible, so findViewById
        // works on the returned activity.
        return Robolectric.buildActivity(UniverseActivity::class.java, intent).setup().get()
    }

    private fun list(activity: UniverseActivity) = activity.findViewById<RecyclerView>(R.id.topicRecyclerView).apply {
        // Measuring unspecified and laying out to 1080 by 20000 gives the list a tall viewport, so
        // every row of a short feed is bound and counted in childCount.
        measure(0, 0); layout(0, 0, 1080, 20000)
    }

    /**
     * Rows without a feedArticleLink view, such as headers or call-to-action rows, are dropped by
     * mapNotNull; trimming keeps stray whitespace from breaking the comparisons.
     */
    private fun titles(activity: UniverseActivity) = list(activity).let { l ->
        (0 until l.childCount).mapNotNull { l.getChildAt(it).findViewById<TextView>(R.id.feedArticleLink)?.text?.toString()?.trim() }
    }

    @Test
    fun tappingAnArticlesTopicOpensThatTopicsPage() {
        // openTopic only asks for the activity; startNext then launches it from the queued intent.
        app.openTopic(TopicEntity("region", "Région", TopicEntity.Type.MAIN))
        val region = startNext()
        assertEquals("Région", region.findViewById<Toolbar>(R.id.topic_activity_toolbar).title)
        // The toolbar title is asserted without waiting, unlike the page opened by id below, which
        // waits for it; the articles still arrive asynchronously.
        idleUntil { titles(region).contains("La saison touristique s'annonce précoce") }

        // The card's topic label: that article's first topic is Économie.
        val rows = list(region)
        // first throws NoSuchElementException if that article's row is not laid out, which fails
        // the test.
        val card = (0 until rows.childCount).map(rows::getChildAt)
            .first { it.findViewById<TextView>(R.id.feedArticleLink)?.text?.toString()?.trim() == "La saison touristique s'annonce précoce" }
        // The tag click must start another UniverseActivity, and the next startNext call picks
        // that activity up.
        card.findViewById<TextView>(R.id.feedArticleTopicTag).performClick()

        val economy = startNext()
        assertEquals("Économie", economy.findViewById<Toolbar>(R.id.topic_activity_toolbar).title)
        // Waits for exactly two rows; the next assertion fixes their order as the page lists them.
        idleUntil { titles(economy).size == 2 }
        assertEquals(
            listOf("Le port agrandit son quai nord avant l'été", "La saison touristique s'annonce précoce"),
            titles(economy),
        )
        assertFalse(titles(economy).contains("Route coupée après un éboulement près du col"))
    }

    /**
     * The extra key is a literal string and must equal the key UniverseActivity reads, or the page
     * gets no topic id.
     */
    private fun openById(id: String) = Robolectric.buildActivity(
        UniverseActivity::class.java,
        Intent(app, UniverseActivity::class.java).putExtra("SingleTopicFragment.EXTRA_TOPIC_ID", id),
    ).setup().get()

    @Test
    fun aPageOpenedByIdLoadsItsTopicAndAnUnknownIdShowsTheError() {
        val culture = openById("culture")
        val toolbar = culture.findViewById<Toolbar>(R.id.topic_activity_toolbar)
        // When the page is opened by id, the title is set only once the topic has been fetched, so
        // it is awaited.
        idleUntil { toolbar.title == "Culture" }
        assertEquals("Culture", toolbar.title)
        idleUntil { titles(culture).isNotEmpty() }
        assertEquals(listOf("Festival de guitare : le programme dévoilé"), titles(culture))

        // The backend does not know this id, so the page shows an AlertDialog and leaves the
        // toolbar title empty.
        val nowhere = openById("nowhere")
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        assertEquals("", nowhere.findViewById<Toolbar>(R.id.topic_activity_toolbar).title.toString())
    }

    @Test
    fun aTurnedTopicPageHoldsOnePageThatStillShowsItsArticles() {
        // Keeps the ActivityController rather than the activity, because recreate is called on the
        // controller.
        val screen = Robolectric.buildActivity(
            UniverseActivity::class.java,
            Intent(app, UniverseActivity::class.java).putExtra("SingleTopicFragment.EXTRA_TOPIC_ID", "culture"),
        ).setup()
        idleUntil { titles(screen.get()).isNotEmpty() }
        // Recreating twice checks that each restore keeps one UniverseFragment, rather than adding
        // a new one beside the restored one, and that the page reloads its article.
        repeat(2) {
            screen.recreate()
            idleUntil { titles(screen.get()).isNotEmpty() }
            assertEquals(1, screen.get().supportFragmentManager.fragments.filterIsInstance<UniverseFragment>().size)
            assertEquals(listOf("Festival de guitare : le programme dévoilé"), titles(screen.get()))
        }

        // The page's topic tag still opens its topic.
        val rows = list(screen.get())
        (0 until rows.childCount).map(rows::getChildAt).firstNotNullOf { it.findViewById<TextView>(R.id.feedArticleTopicTag) }.performClick()
        // The page's only row belongs to Culture, so its tag opens Culture again.
        assertEquals("Culture", startNext().findViewById<Toolbar>(R.id.topic_activity_toolbar).title)
    }

    @Test
    fun aTopicChosenWhileAnotherLoadsIsTheOneLoaded() {
        // Built without an activity; the two setTopic calls follow each other with no wait between
        // them.
        val viewModel = UniverseViewModel()
        viewModel.setTopic(TopicEntity("region", "Région", TopicEntity.Type.MAIN))
        viewModel.setTopic(TopicEntity("culture", "Culture", TopicEntity.Type.OTHER))
        val titles = { viewModel.state.value.items.filterIsInstance<UniverseBlockEntity.Article>().map { it.article.title } }
        // The wait ends only once loading has stopped and items exist; the assertion then requires
        // Culture's article, so a late Région result would fail it.
        idleUntil { !viewModel.state.value.isLoading && titles().isNotEmpty() }
        assertEquals(listOf("Festival de guitare : le programme dévoilé"), titles())
    }

    @Test
    fun aFeedTheServerRefusesShowsTheErrorAndTheEmptyPage() {
        // The backend refuses this feed, so the page must show both the error dialog and its
        // empty-state row.
        app.openTopic(TopicEntity("nowhere", "Nulle part", TopicEntity.Type.MAIN))
        val page = startNext()
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        val texts = { list(page).let { l -> (0 until l.childCount).mapNotNull { l.getChildAt(it).findViewById<TextView>(R.id.universeCtaText)?.text?.toString() } } }
        idleUntil { texts().isNotEmpty() }
        // The collected texts are the failure message, so a failing run shows what the list held.
        assertTrue(texts().toString(), texts().any { it.startsWith("Pas encore d'article dans cette rubrique.") })
    }

    @Test
    fun pullingTheFeedDownLoadsItAgain() {
        val culture = openById("culture")
        idleUntil { titles(culture).isNotEmpty() }
        // The spinner's end animation, which calls the listener, does not run here: the pull is finished by hand.
        val swipe = culture.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).apply { isRefreshing = true }
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The listener is taken from the library's private mListener field by reflection, and
        // getDeclaredField throws if that field is absent; setting isRefreshing first makes this
        // wait last until the reload switches the spinner off.
        idleUntil { !swipe.isRefreshing }
        assertFalse(swipe.isRefreshing)
        // After the reload the page still holds a single copy of the article, so refreshing
        // replaces the items instead of appending them.
        assertEquals(listOf("Festival de guitare : le programme dévoilé"), titles(culture))
    }
}
