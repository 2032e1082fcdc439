/*
 * Tests CacheStore's expiry against a settable clock and checks that storing null removes an
 * entry. The global clock is replaced when the store is built and restored after each test.
 */
package fr.priralin.kmm.core.cache

import java.nio.file.Files
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import time.Clock

class CacheStoreTest {
    private var now = 1_000L
    private val store = CacheStore(Files.createTempDirectory("cache").toFile(), Json).also {
        Clock.current = object : Clock {
            override fun currentTimeMillis() = now
        }
    }

    @After
    fun resetClock() {
        Clock.current = Clock.System
    }

    @Test
    fun entryIsOutdatedOnceItsAgeReachesTheTtl() {
        // Stored at time 1000, so with a ttl of 500 the entry is fresh up to 1499 and outdated
        // from 1500.
        store.put("LPK_DATA_TopicManager.KEY_TOPIC_PREFS", String.serializer(), "topics")
        now = 1_499
        assertEquals("topics", store.get("LPK_DATA_TopicManager.KEY_TOPIC_PREFS", String.serializer(), false, 500))
        now = 1_500
        // At age 500, the get with false as its third argument must throw OutdatedCache.
        try {
            store.get("LPK_DATA_TopicManager.KEY_TOPIC_PREFS", String.serializer(), false, 500)
            throw AssertionError("outdated entry returned")
        } catch (expected: CacheException.OutdatedCache) {
        }
        // With true as the third argument, the same outdated entry is still returned.
        assertEquals("topics", store.get("LPK_DATA_TopicManager.KEY_TOPIC_PREFS", String.serializer(), true, 500))
    }

    @Test(expected = CacheException.NoCacheFound::class)
    fun putNullRemovesTheEntry() {
        store.put("k", String.serializer(), "v")
        // Putting null deletes the entry, so even a get that accepts outdated entries with no ttl
        // throws NoCacheFound.
        store.put("k", String.serializer(), null)
        store.get("k", String.serializer(), true, null)
    }
}
