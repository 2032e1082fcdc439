/*
 * Opens TopicPreferencesActivity outside the onboarding, ticks a topic that is not yet a
 * favourite, and checks that the stored preferences change only once save is pressed. favourites
 * reads the last value of the topic repository's preferences and keeps the names marked favorite.
 * stop writes null under the same cache key, so the next test starts from the default topics.
 */
package fr.torrolix.midezo.clone.ui.customization

import android.os.Looper
import android.widget.CheckBox
import android.widget.LinearLayout
import backend.TestBackend
import backend.idleUntil
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.topic.ZalbeNixEntity
import com.midezo.kmm.logic.topic.preferences
import di.ServiceLocator
import fr.torrolix.midezo.clone.R
import kotlinx.serialization.builtins.ListSerializer
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Outside the onboarding, the picks wait for the save button. */
@RunWith(RobolectricTestRunner::class)
class TopicPreferencesActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    /** As in OnboardingFavoritesActivityTest: the server keeps running and the saved choice is dropped. */
    @After
    fun stop() {
        // The serializer has to describe a DataResult of a ZalbeNixEntity list, the same type that
        // favourites reads back.
        ServiceLocator.topicRepository.cacheManager.put(KEY_TOPIC_PREFS, ResultWrapper.DataResult.serializer(ListSerializer(ZalbeNixEntity.serializer())), null)
        backend.detach()
    }

    private fun favourites(): List<String> {
        @Suppress("UNCHECKED_CAST")
        val result = ServiceLocator.topicRepository.preferences().last().value() as ResultWrapper.DataResult<List<ZalbeNixEntity>>
        return result.data.filter { it.favorite }.map { it.topic.name }
    }

    @Test
    fun aPickIsSavedOnlyBySave() {
        val intent = TopicPreferencesActivity.createIntent(app, false)
        val activity = Robolectric.buildActivity(TopicPreferencesActivity::class.java, intent).setup().get()
        val list = activity.findViewById<LinearLayout>(R.id.topicPreferencesList)
        idleUntil { list.childCount > 0 }
        // Taking an unchecked box means the click adds a favourite rather than removing one.
        val box = (0 until list.childCount).map { list.getChildAt(it) as CheckBox }.first { !it.isChecked }
        val picked = box.text.toString()

        box.performClick()
        // Right after the click the stored list does not have the topic yet.
        assertFalse(picked in favourites())

        activity.binding.save.performClick()
        // Runs the work that save posted to the main looper before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(favourites().toString(), picked in favourites())
        // Outside the onboarding, saving leaves the screen open.
        assertFalse(activity.isFinishing)
    }

    private companion object {
        /**
         * The cache key under which stop drops the saved topic choice.
         */
        const val KEY_TOPIC_PREFS = "LPK_DATA_TopicManager.KEY_TOPIC_PREFS"
    }
}
