/*
 * Checks the round trip from the home's '+' button through the topic preferences and back to the
 * home tabs. The main activity is kept as a controller, so it can be paused and stopped while
 * TopicPreferencesActivity runs from the intent that the tap started, and then restarted. labels
 * reads the label inside each tab's custom view, and idleUntil polls it until the expected list
 * appears. stop writes null under the preferences cache key, so later tests see the default tabs
 * again.
 */
package fr.torrolix.midezo.clone.ui.home

import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import backend.TestBackend
import backend.idleUntil
import com.google.android.material.tabs.TabLayout
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.topic.ZalbeNixEntity
import di.ServiceLocator
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.MainActivity
import fr.torrolix.midezo.clone.ui.customization.TopicPreferencesActivity
import kotlinx.serialization.builtins.ListSerializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home's '+' opens the topic preferences; what they save becomes the home's tabs. */
@RunWith(RobolectricTestRunner::class)
class TopicTabsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    @After
    fun stop() {
        ServiceLocator.topicRepository.cacheManager.put(KEY_TOPIC_PREFS, ResultWrapper.DataResult.serializer(ListSerializer(ZalbeNixEntity.serializer())), null)
        backend.detach()
    }

    @Test
    fun savedPreferencesBecomeTheHomeTabs() {
        // The controller is kept, rather than the activity alone, so its lifecycle can be driven
        // later.
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, MainActivity.StartOn.HOME, null)).setup()
        val tabs = main.get().findViewById<TabLayout>(R.id.homeFragmentTopicTabLayout)
        val labels = { (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.topicBarSelectedTopicLabel).text.toString() } }
        // The default tabs come before any preference is saved.
        idleUntil { labels() == listOf("À la une", "Région") }

        main.get().findViewById<android.view.View>(R.id.homeFragmentAddTopicButton).performClick()
        val intent = shadowOf(main.get()).nextStartedActivity
        assertEquals(TopicPreferencesActivity::class.java.name, intent.component?.className)
        // Moves the home to the background, as launching another screen would.
        main.pause().stop()

        val preferences = Robolectric.buildActivity(TopicPreferencesActivity::class.java, intent).setup().get()
        val list = preferences.findViewById<LinearLayout>(R.id.topicPreferencesList)
        idleUntil { list.childCount > 0 }
        val boxes = (0 until list.childCount).map { list.getChildAt(it) as CheckBox }
        // The boxes toggle: "À la une" starts as a favourite and is removed, while "Sport" is
        // added. The favourites go from [À la une, Région] to [Région, Sport].
        boxes.first { it.text == "À la une" }.performClick()
        boxes.first { it.text == "Sport" }.performClick()
        preferences.binding.save.performClick()
        preferences.finish()

        // restart, start and resume bring the home back to the foreground, where it rebuilds its
        // tabs from the saved choice.
        main.restart().start().resume()
        idleUntil { labels() == listOf("Région", "Sport") }
        assertEquals(listOf("Région", "Sport"), labels())
    }

    private companion object {
        /**
         * Must be the same key that stop clears, so each test leaves the preferences unset.
         */
        const val KEY_TOPIC_PREFS = "LPK_DATA_TopicManager.KEY_TOPIC_PREFS"
    }
}
