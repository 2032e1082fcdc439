package fr.torrolix.midezo.clone.ui.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import backend.TestBackend
import backend.idleUntil
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.MainActivity
import fr.torrolix.midezo.clone.ui.article.ArticlesActivity
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** MainActivity opened on HOME shows the topics and the feed of the stand-in backend; its cards answer taps. */
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    /**
     * The server keeps running: the ServiceLocator holds, for the rest of the JVM, the services this
     * test made first, and they keep reading from it.
     */
    @After
    fun stop() {
        backend.detach()
    }

    @Test
    fun homeShowsTheTopicTabsAndTheFirstTopicsArticles() {
        val intent = MainActivity.createIntent(app, MainActivity.StartOn.HOME, null)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // The home draws its own header (logo, avatar): no action bar lies over it.
        assertNull(activity.supportActionBar)
        val tabs = activity.findViewById<TabLayout>(R.id.homeFragmentTopicTabLayout)
        idleUntil { tabs.tabCount == 2 }
        val labels = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.topicBarSelectedTopicLabel).text.toString() }
        assertEquals(listOf("À la une", "Région"), labels)

        val titles = {
            val list = activity.findViewById<RecyclerView>(R.id.topicRecyclerView)
            list.measure(0, 0); list.layout(0, 0, 1080, 20000)
            (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.feedArticleLink)?.text?.toString()?.trim() }
        }
        idleUntil { titles().isNotEmpty() }
        assertTrue(titles().toString(), titles().contains("Le port agrandit son quai nord avant l'été"))

        // Without a profile the bookmark asks for a log-in; the card itself opens the reader.
        val list = activity.findViewById<RecyclerView>(R.id.topicRecyclerView)
        val card = (0 until list.childCount).map(list::getChildAt)
            .first { it.findViewById<TextView>(R.id.feedArticleLink)?.text == "Le port agrandit son quai nord avant l'été" }
        card.findViewById<View>(R.id.feedArticleCheckBox).performClick()
        assertEquals(AuthenticationActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        card.performClick()
        assertEquals(ArticlesActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    /** Pages switched and reselected in the bottom menu are each kept once, over the home page. */
    @Test
    fun switchedPagesAreKeptOnceOverTheHomePage() {
        val activity = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, MainActivity.StartOn.HOME, null)).setup().get()
        val menu = activity.findViewById<BottomNavigationView>(R.id.main_bottom_navigation)
        listOf(R.id.audio, R.id.menu_tab, R.id.audio, R.id.audio).forEach { menu.selectedItemId = it }
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment).navController
        assertEquals(listOf(R.id.headline, R.id.audio), listOf(nav.previousBackStackEntry?.destination?.id, nav.currentDestination?.id))
    }
}
