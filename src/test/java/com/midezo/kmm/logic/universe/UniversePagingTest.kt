/*
 * Checks paging of a topic's feed. UniverseManager reads pages of three items from the content
 * service behind TestBackend and reports whether another page follows. PaginatedViewModel keeps
 * each page's items once, even when the page arrives first from cache and then fresh. The first
 * test sees the topic's ad slot as an Advertising block among the articles. The second drives the
 * view model on Robolectric's main looper.
 */
package com.midezo.kmm.logic.universe

import android.os.Looper
import backend.TestBackend
import com.midezo.kmm.data.universe.UniverseDataSource
import com.midezo.kmm.logic.ResultWrapper
import fr.priralin.kmm.core.cache.CacheFlow
import fr.priralin.kmm.core.cache.CacheResult
import fr.priralin.kmm.core.cache.CacheStore
import java.nio.file.Files
import kit.Kit
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Instant
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pagination.PaginatedViewModel
import strategy.CacheStrategy

/** A topic's feed comes page by page, as the page and its size are asked of the content service. */
@RunWith(RobolectricTestRunner::class)
class UniversePagingTest {
    private val backend = TestBackend(RuntimeEnvironment.getApplication())
    private val manager = UniverseManager(
        CacheStore(Files.createTempDirectory("cache").toFile(), Json),
        UniverseDataSource(Kit.get().getRestClient(Kit.REST_CONTENT)),
    )

    @After
    fun stop() {
        backend.detach()
    }

    /**
     * Gives hasNext and each block's text: an article's title, or "ad " followed by an Advertising
     * block's params. Any other block type fails the cast.
     */
    private fun titles(page: Int) = runBlocking { manager.fetchUniverse("une", page, 3) }.let { result ->
        result.hasNext to result.data.map { (it as? UniverseBlockEntity.Article)?.article?.title ?: "ad ${(it as UniverseBlockEntity.Advertising).params}" }
    }

    @Test
    fun theNextPageFollowsAndTheLastHasNoNext() {
        // With three items per page, page 1 holds two articles and the ad and has a next page.
        // Page 2 holds the last two articles and has none.
        val (more, first) = titles(1)
        assertEquals(true, more)
        assertEquals(
            listOf("Route coupée après un éboulement près du col", "Le port agrandit son quai nord avant l'été",
                "ad {adunit=/1234/feed/une}"),
            first,
        )
        // The topic's ad slot stands third in its list, where the service puts it
        assertEquals(false to listOf("Le marché couvert rouvre ses portes après six mois de travaux",
            "Une victoire arrachée dans les dernières minutes"), titles(2))
    }

    @Test
    fun aNextPageAnsweredFromTheCacheThenFreshIsAddedOnce() {
        // The loader emits each page twice, first as a CacheSuccess and then as a FreshSuccess,
        // each with the single item "article <page>".
        val feed = object : PaginatedViewModel<String>() {
            override fun createPageLoader(): (Int, Boolean) -> CacheFlow<ResultWrapper.PaginatedResult<List<String>>> = { page, _ ->
                val answer = ResultWrapper.PaginatedResult(Instant.fromEpochMilliseconds(0), emptyMap(), emptyMap(), page, 1, 3, listOf("article $page"))
                CacheFlow(flowOf(CacheResult.CacheSuccess(true, true, answer), CacheResult.FreshSuccess(false, false, answer)), CacheStrategy.JUST_ASYNC)
            }
        }
        feed.loadPage(1, false)
        // idle() runs the work posted to the main looper, so page 1 is in the state before the
        // next page is asked for.
        shadowOf(Looper.getMainLooper()).idle()
        feed.loadNextPage()
        shadowOf(Looper.getMainLooper()).idle()
        // Two pages, each emitted twice, still give one item per page.
        assertEquals(listOf("article 1", "article 2"), feed.state.value.items)
    }
}
