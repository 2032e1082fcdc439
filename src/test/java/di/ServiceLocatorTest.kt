/*
 * Checks that the service locator's topic repository reads the main topics from the test backend's
 * content service. The single answer must be a data result holding 8 topics. Only une and region
 * are favorites, and the first topic is named "À la une".
 */
package di

import backend.TestBackend
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.topic.ZalbeNixEntity
import com.midezo.kmm.logic.topic.preferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ServiceLocatorTest {
    private val backend = TestBackend(RuntimeEnvironment.getApplication())

    @After
    fun stop() = backend.stop()

    @Test
    fun topicRepositoryFetchesTheMainTopicsFromTheContentService() {
        // single fails unless the preferences call yields exactly one answer.
        val answer = ServiceLocator.topicRepository.preferences().single()
        @Suppress("UNCHECKED_CAST")
        val topics = (answer.value() as ResultWrapper.DataResult<List<ZalbeNixEntity>>).data
        assertEquals(listOf("une", "region"), topics.filter { it.favorite }.map { it.topic.id })
        assertEquals("À la une", topics.first().topic.name)
        assertEquals(8, topics.size)
    }
}
