/*
 * Checks the favourites step against a TestBackend. A topic ticked before next is saved as a
 * favourite, the launch step moves to ALL_SEEN and the screen finishes. A second test checks that
 * recreating the screen leaves one fragment in its container. favourites reads the saved
 * preferences through the same ServiceLocator repository the screen writes to. After each test the
 * cached choice under KEY_TOPIC_PREFS is overwritten with null.
 */
package fr.torrolix.midezo.clone.ui.onboarding.part3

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
import holder.ApplicationHolder
import kotlinx.serialization.builtins.ListSerializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import settings.LaunchSettings
import settings.LaunchSettings.LaunchStep

/** The favourites step of the onboarding saves the topic the reader picks. */
@RunWith(RobolectricTestRunner::class)
class OnboardingFavoritesActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    /**
     * The server keeps running: the ServiceLocator keeps the services first made in this JVM. The
     * saved choice is dropped, so the tests after this one read the served topics as they are.
     */
    @After
    fun stop() {
        // The serializer has to match the cached type, a DataResult wrapping a list of
        // ZalbeNixEntity, which is the type favourites reads back.
        ServiceLocator.topicRepository.cacheManager.put(KEY_TOPIC_PREFS, ResultWrapper.DataResult.serializer(ListSerializer(ZalbeNixEntity.serializer())), null)
        backend.detach()
    }

    private fun favourites(): List<String> {
        // The cast is unchecked; a last value that is not a DataResult fails with a
        // ClassCastException.
        @Suppress("UNCHECKED_CAST")
        val result = ServiceLocator.topicRepository.preferences().last().value() as ResultWrapper.DataResult<List<ZalbeNixEntity>>
        // Only topics flagged favorite are kept, by name, so they can be compared with a
        // checkbox's text.
        return result.data.filter { it.favorite }.map { it.topic.name }
    }

    @Test
    fun aTopicPickedBeforeNextIsSavedAsFavourite() {
        ApplicationHolder.application = app
        // THIRD_LAUNCH is the step the screen runs from; the test expects it to become ALL_SEEN.
        LaunchSettings.saveLaunchStep(LaunchStep.THIRD_LAUNCH)
        val activity = Robolectric.buildActivity(OnboardingFavoritesActivity::class.java).setup().get()
        val list = activity.findViewById<LinearLayout>(R.id.topicPreferencesList)
        // Topics load asynchronously, so the test waits until the list has checkboxes.
        idleUntil { list.childCount > 0 }
        // An unticked box is picked so that the click ticks it. If every box is already ticked,
        // first throws NoSuchElementException.
        val box = (0 until list.childCount).map { list.getChildAt(it) as CheckBox }.first { !it.isChecked }
        val picked = box.text.toString()
        // This precondition makes the final check prove that the click saved the choice.
        assertTrue(picked !in favourites())

        box.performClick()
        activity.binding.onboardingFavoritesNextButton.performClick()
        // Idling lets the save and the finish run.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.isFinishing)
        assertEquals(LaunchStep.ALL_SEEN, LaunchSettings.pendingStep())
        // On failure, the message shows the favourites that were read.
        assertTrue(favourites().toString(), picked in favourites())
    }

    @Test
    fun aTurnOfThePhoneKeepsOneTopicList() {
        ApplicationHolder.application = app
        // recreate destroys and rebuilds the activity the way a rotation does.
        val activity = Robolectric.buildActivity(OnboardingFavoritesActivity::class.java).setup().recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Only fragments in the container are counted; a second one added on recreation would make
        // the count 2.
        assertEquals(1, activity.supportFragmentManager.fragments.count { it.id == activity.binding.onboardingContainerView.id })
    }

    private companion object {
        /**
         * This must be the exact key the topic repository caches its preferences under.
         */
        const val KEY_TOPIC_PREFS = "LPK_DATA_TopicManager.KEY_TOPIC_PREFS"
    }
}
