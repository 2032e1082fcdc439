/*
 * Tests a cached request built with CACHE_OR_ASYNC and a ttl of 500. A clock that reads the now
 * field replaces the global clock, and the original is restored after each test. Every fetch
 * returns a numbered page, so the answers show whether they came from the cache or from the
 * fetcher.
 */
package fr.priralin.kmm.core.cache

import java.nio.file.Files
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import strategy.CacheStrategy
import time.Clock

/** The cache hit and miss of a topic page's request (CACHE_OR_ASYNC with a ttl). */
class CacheRequestBuilderTest {
    private var now = 1_000L
    /**
     * The clock is swapped when the store is created, so every cache time in the test reads now.
     */
    private val store = CacheStore(Files.createTempDirectory("cache").toFile(), Json).also {
        Clock.current = object : Clock {
            override fun currentTimeMillis() = now
        }
    }
    private var fetches = 0

    @After
    fun resetClock() {
        Clock.current = Clock.System
    }

    private fun request(): List<CacheResult<Any?>> = runBlocking {
        store.builder("LPK_DATA_UniverseManager.KEY_UNIVERSE.une").apply {
            // Each run of the fetcher increments fetches, so its page number counts the network
            // fetches.
            fetcher = { "page ${++fetches}" }
            cacheStrategy = CacheStrategy.CACHE_OR_ASYNC
            cacheTtl = 500
            withSerializer(String.serializer())
        }.build().toList()
    }

    @Test
    fun aFreshEntryAnswersAndAnOutdatedOneIsFetchedAgain() {
        // The entry is fetched at 1000. At 1499 its age is 499, under the ttl of 500, so the
        // cached page 1 answers. At 1500 its age reaches 500 and page 2 is fetched.
        assertEquals(listOf(CacheResult.FreshSuccess(false, false, "page 1")), request())
        now = 1_499
        assertEquals(listOf(CacheResult.CacheSuccess(false, true, "page 1")), request())
        now = 1_500
        assertEquals(listOf(CacheResult.FreshSuccess(false, false, "page 2")), request())
        assertEquals(2, fetches)
    }
}
