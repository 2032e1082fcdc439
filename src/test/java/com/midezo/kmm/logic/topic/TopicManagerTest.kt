package com.midezo.kmm.logic.topic

import backend.TestBackend
import articles.ArticleDataSource
import cities.CityDataSource
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.city.CityManager
import fr.priralin.kmm.core.cache.CacheResult
import java.net.HttpURLConnection
import java.net.URL
import kit.Kit
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import session.SessionManager
import topics.TopicDataSource

@RunWith(RobolectricTestRunner::class)
class TopicManagerTest {
    private val backend = TestBackend(RuntimeEnvironment.getApplication())
    private val kit = Kit.get()
    private val manager = TopicManager(
        kit.cacheStore,
        SessionManager(backend.settings),
        CityManager(kit.cacheStore, CityDataSource(kit.getRestClient(Kit.REST_CONTENT)), backend.settings),
        TopicDataSource(kit.getRestClient(Kit.REST_CONTENT)),
        ArticleDataSource(kit.getRestClient(Kit.REST_USER)),
    )
    private val serializer = ResultWrapper.DataResult.serializer(ListSerializer(ZalbeNixEntity.serializer()))

    @After
    fun stop() = backend.stop()

    private fun choices(): List<Pair<String, Boolean>> {
        @Suppress("UNCHECKED_CAST")
        val result = manager.preferences().single().value() as ResultWrapper.DataResult<List<ZalbeNixEntity>>
        return result.data.map { it.topic.id to it.favorite }
    }

    private fun topic(id: String, type: TopicEntity.Type = TopicEntity.Type.OTHER) = TopicEntity(id, id, type, false, null)

    @Test
    fun cachedChoicesAreKeptOnlyForTopicsStillServed() {
        val cached = listOf(ZalbeNixEntity(topic("sport"), true), ZalbeNixEntity(topic("gone"), true), ZalbeNixEntity(topic("economie"), false))
        kit.cacheStore.put(KEY, serializer, ResultWrapper.DataResult.create(cached))
        assertEquals(listOf("sport" to true, "economie" to false), choices())
        assertEquals(listOf("sport", "economie"), kit.cacheStore.get(KEY, serializer, true, null).data.map { it.topic.id })
    }

    @Test
    fun theFavouriteCityStandsForTheLocaleTopics() {
        val city = TopicEntity("ajaccio", "Ajaccio", TopicEntity.Type.OTHER, false, null)
        backend.settings.putString("CityManager.KEY_CITY_FAVORITE", Json.encodeToString(TopicEntity.serializer(), city))
        @Suppress("UNCHECKED_CAST")
        val topics = (manager.preferences().single().value() as ResultWrapper.DataResult<List<ZalbeNixEntity>>).data.map { it.topic }
        assertEquals(listOf("une", "region", "ajaccio", "ajaccio", "economie", "sport", "culture", "faits-divers"), topics.map { it.id })
        assertEquals(TopicEntity.Type.LOCALE, topics[2].type)
    }

    @Test
    fun aLoggedInUserGetsTheChoicesKeptByTheUserService() {
        val session = post("v1/users", """{"email":"abonne@exemple.fr","password":"maquis-2025"}""", null).jsonObject
        backend.settings.saveSession(session.getValue("userId").jsonPrimitive.content, session.getValue("accessToken").jsonPrimitive.content)
        post("v1/me/topics", """[{"topicId":"economie","favorite":true},{"topicId":"region","favorite":false}]""", backend.settings.userToken, "PUT")
        // A main topic stays a favourite whatever the user said.
        assertEquals(listOf("une", "region", "economie"), choices().filter { it.second }.map { it.first })
    }

    @Test
    fun withoutAccountTheSaveKeepsInTheCacheJustTheTopicsGiven() {
        choices()
        assertEquals(listOf(true), runBlocking { manager.editTopicPreferences(listOf("sport" to true, "culture" to false)).toList() })
        assertEquals(listOf("sport" to true, "culture" to false), kit.cacheStore.get(KEY, serializer, true, null).data.map { it.topic.id to it.favorite })
    }

    @Test
    fun aLoggedInUsersSaveIsKeptByTheUserService() {
        val session = backend.signUp("lectrice@exemple.fr", "maquis-2025")
        backend.settings.saveSession(session.getValue("userId").jsonPrimitive.content, session.getValue("accessToken").jsonPrimitive.content)
        runBlocking { manager.editTopicPreferences(listOf("sport" to true)).toList() }
        // With this device's cache gone, the choice still comes back from the service.
        kit.cacheStore.put(KEY, serializer, null)
        assertTrue(choices().contains("sport" to true))
    }

    @Test
    fun anUnreachableServiceEndsInOneFailure() {
        backend.server.stop()
        val answer = manager.preferences().single()
        assertTrue(answer is CacheResult.CacheFailure)
    }

    private fun post(path: String, body: String, token: String?, method: String = "POST") =
        (URL("${backend.base}/$path").openConnection() as HttpURLConnection).run {
            requestMethod = method
            doOutput = true
            token?.let { setRequestProperty("Authorization", "Bearer $it") }
            outputStream.use { it.write(body.toByteArray()) }
            Json.parseToJsonElement(inputStream.use { it.readBytes().decodeToString() }).jsonObject.getValue("data")
        }

    private companion object {
        const val KEY = "LPK_DATA_TopicManager.KEY_TOPIC_PREFS"
    }
}
