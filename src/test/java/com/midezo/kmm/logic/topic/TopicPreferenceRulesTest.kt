/*
 * Checks that saving topic preferences with no account sets the home tabs in the order the choices
 * are given, leaving out choices marked false. It also checks that a choice naming an unknown
 * topic makes the save throw NoSuchElementException and leaves the tabs as they were. The
 * TopicManager is built on the Kit's shared cache store and the backend's settings. tabs() reads
 * the preferences flow, and save() drains the edit flow before it returns.
 */
package com.midezo.kmm.logic.topic

import articles.ArticleDataSource
import backend.TestBackend
import cities.CityDataSource
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.city.CityManager
import home.HomeViewModel
import kit.Kit
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import session.SessionManager
import topics.TopicDataSource

/** EditTopicPreferencesSuspendLambda (no account): the saved order is the tabs' order; only cached topics may be saved. */
@RunWith(RobolectricTestRunner::class)
class TopicPreferenceRulesTest {
    private val backend = TestBackend(RuntimeEnvironment.getApplication())
    private val kit = Kit.get()
    private val manager = TopicManager(
        kit.cacheStore,
        SessionManager(backend.settings),
        CityManager(kit.cacheStore, CityDataSource(kit.getRestClient(Kit.REST_CONTENT)), backend.settings),
        TopicDataSource(kit.getRestClient(Kit.REST_CONTENT)),
        ArticleDataSource(kit.getRestClient(Kit.REST_USER)),
    )

    @After
    fun stop() = backend.stop()

    /**
     * single() throws unless the preferences flow gives exactly one answer, and the cast assumes
     * that answer is a DataResult.
     */
    private fun tabs(): List<String> {
        @Suppress("UNCHECKED_CAST")
        val result = manager.preferences().single().value() as ResultWrapper.DataResult<List<ZalbeNixEntity>>
        return HomeViewModel.favouriteTopics(result.data).map { it.id }
    }

    private fun save(vararg choices: Pair<String, Boolean>) = runBlocking { manager.editTopicPreferences(choices.toList()).toList() }

    @Test
    fun theTabsFollowTheSavedOrderAndAnUnknownTopicIsRefused() {
        assertEquals(listOf("une", "region"), tabs())
        // Example: une is saved as false, so it drops out, and the true choices keep their given
        // order: sport, region, economie.
        save("sport" to true, "region" to true, "une" to false, "economie" to true)
        assertEquals(listOf("sport", "region", "economie"), tabs())

        val refused = runCatching { save("sport" to true, "nowhere" to true) }.exceptionOrNull()
        assertEquals(NoSuchElementException::class.java, refused?.javaClass)
        // The failed save changes no tab, so the list is still the one from the first save.
        assertEquals(listOf("sport", "region", "economie"), tabs())
    }
}
