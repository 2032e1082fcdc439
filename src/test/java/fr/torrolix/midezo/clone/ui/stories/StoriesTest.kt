/*
 * Tests the stories screen, reached from the main screen's bottom navigation, and the read markers
 * that StoryManager keeps in storage. stories() builds a new StoryManager each time over the Kit
 * cache, ServiceLocator storage and the content REST client, so it reads the same data and markers
 * the screen writes. Before each test the read-marker key is set to null so every story starts
 * unread. After each test the backend is detached. Robolectric lays nothing out by itself, so the
 * tests measure and lay out the pager before looking for a story's page.
 */
package fr.torrolix.midezo.clone.ui.stories

import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.persistence.getList
import app.persistence.putList
import app.story.StoryDataSource
import backend.TestBackend
import backend.idleUntil
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.midezo.kmm.logic.story.StoryDependencies
import com.midezo.kmm.logic.story.StoryEntity
import com.midezo.kmm.logic.story.StoryManager
import di.ServiceLocator
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.MainActivity
import fr.torrolix.midezo.clone.ui.article.ArticlesActivity
import kit.Kit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.serializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The stories item of the main screen: auto-advancing stories, the ones seen kept as read. */
@RunWith(RobolectricTestRunner::class)
class StoriesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    @Before
    fun forget() {
        ServiceLocator.storage.putString(KEY_READ, null)
    }

    @After
    fun stop() {
        backend.detach()
    }

    /**
     * A new manager is made on each call, so no state is held between reads apart from storage and
     * the cache.
     */
    private fun manager() = Kit.get().let { StoryManager(StoryDependencies(it.cacheStore, ServiceLocator.storage, StoryDataSource(it.getRestClient(Kit.REST_CONTENT)))) }

    /**
     * runBlocking takes the first emission of the flow and unwraps its data.
     */
    private fun stories(): List<StoryEntity> = runBlocking { manager().getStoriesFlow().first().value().data }

    @Test
    fun theStoriesItemOpensStoriesThatAdvanceAndOpenTheirArticle() {
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, MainActivity.StartOn.HOME, null)).setup().get()
        // Selecting the stories item starts StoriesActivity instead of switching to a tab.
        main.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.mainActivity_submenu_stories
        val started = shadowOf(main).nextStartedActivity
        assertEquals(StoriesActivity::class.java.name, started.component?.className)

        val activity = Robolectric.buildActivity(StoriesActivity::class.java, started).setup().get()
        val bars = activity.findViewById<android.widget.LinearLayout>(R.id.storiesActivityProgressContainer)
        val pager = activity.findViewById<ViewPager2>(R.id.storiesActivityPager)
        // One progress bar is added per story once the stories have loaded.
        idleUntil { bars.childCount > 0 }
        assertEquals(stories().size, bars.childCount)

        // The page shown opens its article; without moving the clock, so that it stays shown.
        val page = {
            pager.measure(exactly(1080), exactly(1920)); pager.layout(0, 0, 1080, 1920)
            activity.supportFragmentManager.fragments.filterIsInstance<story.StoryFragment>().firstOrNull { it.requireArguments().getInt("StoryFragment.ARG_STORY_INDEX") == pager.currentItem }?.view
        }
        // Up to 300 tries, each running only queued work with idle() and not idleFor. The clock
        // does not move, so the current story is not advanced away before the test reads it.
        repeat(300) { if (page() == null) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        // The cast fails if the story shown is not an Article.
        val shown = stories()[pager.currentItem] as StoryEntity.Article
        assertEquals(shown.article.title, page()!!.findViewById<TextView>(R.id.storyFragmentTitle).text.toString())
        page()!!.findViewById<android.view.View>(R.id.storyFragmentReadButton).performClick()
        assertEquals(ArticlesActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // Once the last story has been shown, the screen closes and every story is read.
        idleUntil { activity.isFinishing }
        // The last index is the bar count minus one; with 3 bars, the pager ends on 2.
        assertEquals(bars.childCount - 1, pager.currentItem)
        assertTrue(stories().all { it.read })
    }

    @Test
    fun aTurnMidStoryKeepsTheStoryItsTopicAndItsProgress() {
        // Without animations: the bars' animation frames would each move the clock, so that the stories ran to their end at once.
        android.provider.Settings.Global.putFloat(app.contentResolver, android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // Built from a plain intent, without going through the main screen.
        val screen = Robolectric.buildActivity(StoriesActivity::class.java, android.content.Intent(app, StoriesActivity::class.java)).setup()
        val pager = { screen.get().findViewById<ViewPager2>(R.id.storiesActivityPager) }
        // Returns -1 while the bar is missing or not a progress indicator, so the waits keep
        // polling.
        val bar = { i: Int -> (screen.get().findViewById<android.widget.LinearLayout>(R.id.storiesActivityProgressContainer).getChildAt(i) as? com.google.android.material.progressindicator.LinearProgressIndicator)?.progress ?: -1 }
        val topic = { screen.get().findViewById<TextView>(R.id.storiesActivityTopic).text.toString() }
        val title = {
            pager().measure(exactly(1080), exactly(1920)); pager().layout(0, 0, 1080, 1920)
            screen.get().supportFragmentManager.fragments.filterIsInstance<story.StoryFragment>()
                .firstOrNull { it.requireArguments().getInt("StoryFragment.ARG_STORY_INDEX") == pager().currentItem }
                ?.view?.findViewById<TextView>(R.id.storyFragmentTitle)?.text?.toString()
        }
        // Part way through the second story, the first one now read.
        idleUntil { pager().currentItem == 1 && bar(1) >= 30 }
        val shown = title()
        val label = topic()
        val progress = bar(1)
        // A non-empty label makes the later equality check meaningful.
        assertTrue(label.isNotEmpty())

        screen.recreate()
        // The wait ends when the bar moves again, which shows the timer restarted after
        // recreation.
        idleUntil { bar(1) != progress }
        assertEquals(1, pager().currentItem)
        assertEquals(shown, title())
        assertEquals(label, topic())
        // The first story was read before the recreation, so its bar stays full.
        assertEquals(100, bar(0))
        // A bar that restarted from zero would be below the saved progress.
        assertTrue("the bar went from $progress to ${bar(1)}", bar(1) > progress)

        // The stories go on to the end, each kept as read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30))
        idleUntil { screen.get().isFinishing }
        assertTrue(screen.get().isFinishing)
        assertTrue(stories().all { it.read })
    }

    @Test
    fun readStoriesStayReadAndMarkersOfGoneStoriesAreDropped() {
        // A marker for an id that is not among the served stories.
        ServiceLocator.storage.putList(KEY_READ, listOf("story-gone"), String.serializer())
        // Reading the stories prunes markers of stories no longer served, so the stored list ends
        // up empty.
        val story = stories().first() as StoryEntity.Article
        assertFalse(story.read)
        assertEquals(emptyList<String>(), ServiceLocator.storage.getList(KEY_READ, String.serializer()))

        // markAsRead emits the story with read set, and also stores its id.
        val marked = runBlocking { manager().markAsRead(story).first().value().data }
        assertTrue(marked.read)
        assertEquals(listOf(story.id), ServiceLocator.storage.getList(KEY_READ, String.serializer()))
        // Only the first story is marked, so the second stays unread; this needs at least two
        // served stories.
        assertEquals(listOf(true, false), stories().take(2).map { it.read })
    }

    /**
     * An EXACTLY spec forces the pager to the given pixel size.
     */
    private fun exactly(px: Int) = android.view.View.MeasureSpec.makeMeasureSpec(px, android.view.View.MeasureSpec.EXACTLY)

    private companion object {
        const val KEY_READ = "LPK_DATA_StoryManager.KEY_READ_STORIES"
    }
}
