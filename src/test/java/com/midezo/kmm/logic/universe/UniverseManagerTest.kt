/*
 * Checks how UniverseManager turns a topic's feed into display blocks. On page 1 the first article
 * becomes a large-picture card, and video and live articles get their own card kinds. A paid
 * article counts as premium, and the feed's block filter shows or hides blocks by the reader's
 * login state. The last test serves one fixed JSON answer from a local HttpServer and reads it
 * through a RestClient and a CacheStore in a temp directory. The page it reads yields container,
 * call-to-action and topics blocks, and a topics row whose topic has no name is dropped.
 */
package com.midezo.kmm.logic.universe

import com.midezo.kmm.data.universe.UniverseDataSource
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.topic.TopicEntity
import com.midezo.kmm.logic.universe.UniverseBlockEntity.Article.Kind
import com.midezo.kmm.logic.universe.UniverseBlockEntity.Cta.CtaType
import com.midezo.kmm.logic.user.ProfileEntity
import com.sun.net.httpserver.HttpServer
import fr.priralin.kmm.core.cache.CacheStore
import java.net.InetSocketAddress
import java.nio.file.Files
import java.time.Instant
import kit.Kit
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import app.ui.wrappers.ResultMapper
import rest.RestClient

class UniverseManagerTest {
    /**
     * Builds an article with a fixed date and the title "Titre <id>", free unless told otherwise.
     * The last test shows that one built here equals the same article decoded from its JSON.
     */
    private fun article(id: String, type: ArticleEntity.ArticleType, free: Boolean = true) =
        ArticleEntity(id, "Titre $id", type, Instant.parse("2025-03-03T06:30:00Z"), free = free)

    // Whether the feed's block filter (ResultMapper kind 2) keeps a block of this visibility.
    private fun isVisible(visibility: UniverseBlockEntity.Visibility, profile: ProfileEntity?) =
        (ResultMapper<ProfileEntity?, List<UniverseBlockEntity>>(profile, 2)(listOf(UniverseBlockEntity.Topics(emptyList(), visibility))) as List<*>).isNotEmpty()

    @Test
    fun theLeadOfPageOneIsLargeAndLiveAndVideoGetTheirCards() {
        val articles = listOf(
            article("a", ArticleEntity.ArticleType.CLASSIC),
            article("b", ArticleEntity.ArticleType.VIDEO),
            article("c", ArticleEntity.ArticleType.LIVE),
            article("d", ArticleEntity.ArticleType.PODCAST),
        )
        // Example: on page 1, a (classic) is the lead and gets BIG_PICTURE, b (video) gets
        // SMALL_VIDEO, c (live) gets LIVE_SHORT, and d (podcast) falls back to SMALL_PICTURE.
        val kinds = UniverseManager.toBlocks(1, articles).map { (it as UniverseBlockEntity.Article).kind }
        assertEquals(listOf(Kind.BIG_PICTURE, Kind.SMALL_VIDEO, Kind.LIVE_SHORT, Kind.SMALL_PICTURE), kinds)
    }

    @Test
    fun laterPagesHaveNoLead() {
        // On page 2 the first article, a video, keeps SMALL_VIDEO instead of becoming the lead,
        // and the classic one is SMALL_PICTURE.
        val blocks = UniverseManager.toBlocks(2, listOf(article("v", ArticleEntity.ArticleType.VIDEO), article("a", ArticleEntity.ArticleType.CLASSIC)))
        assertEquals(listOf(Kind.SMALL_VIDEO, Kind.SMALL_PICTURE), blocks.map { (it as UniverseBlockEntity.Article).kind })
    }

    @Test
    fun aPaidArticleIsPremium() {
        assertTrue(article("p", ArticleEntity.ArticleType.CLASSIC, free = false).isPremium)
        assertFalse(article("f", ArticleEntity.ArticleType.CLASSIC).isPremium)
    }

    @Test
    fun subscriberBlocksAreHiddenFromAnonymousReaders() {
        val reader = ProfileEntity(id = "u1", email = "lecteur@exemple.fr")
        // SUBSCRIBERS is hidden from a null profile. ANONYMOUS_ONLY shows only for a null profile.
        // CONNECTED_NON_SUBSCRIBERS shows to a logged-in profile that has no subscription.
        assertFalse(isVisible(UniverseBlockEntity.Visibility.SUBSCRIBERS, null))
        assertTrue(isVisible(UniverseBlockEntity.Visibility.ANONYMOUS_ONLY, null))
        assertFalse(isVisible(UniverseBlockEntity.Visibility.ANONYMOUS_ONLY, reader))
        assertTrue(isVisible(UniverseBlockEntity.Visibility.CONNECTED_NON_SUBSCRIBERS, reader))
    }

    @Test
    fun aPageReadsItsContainerCtaAndTopicsRowAndLeavesOutAnIncompleteBlock() {
        // The same article JSON appears twice: inside the container and as the page's last, bare
        // entry.
        val a = """{"id":"a","title":"Titre a","type":"classic","creationDate":"2025-03-03T06:30:00Z"}"""
        val sport = """{"id":"sport","name":"Sport","type":"other"}"""
        // The second topics row's topic has no name: that row is left out.
        val answer = """{"meta":{"status":"ok","totalItems":5,"itemsPerPage":20,"page":1},"data":[
            {"type":"container","title":"À lire aussi","articles":[$a],"seeMoreTopic":$sport},
            {"type":"cta","style":"button","label":"Suivre le direct","link":"https://www.newspaper.example/direct","trackingName":"direct","productId":"monthly"},
            {"type":"topics","topics":[$sport]}, {"type":"topics","topics":[{"id":"sans-nom"}]}, $a]}""".toByteArray()
        // Port 0 lets the system pick a free port. Every path answers 200 with the same bytes, and
        // their length is sent before the body.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { it.sendResponseHeaders(200, answer.size.toLong()); it.responseBody.use { body -> body.write(answer) } }
            start()
        }
        // ignoreUnknownKeys keeps a JSON field with no matching property from failing the decode.
        val client = RestClient(Kit.REST_CONTENT, Kit.ServiceConfig("http://127.0.0.1:${server.address.port}/", Kit.ServiceConfig.Builder()), Json { ignoreUnknownKeys = true })
        val manager = UniverseManager(CacheStore(Files.createTempDirectory("cache").toFile(), Json), UniverseDataSource(client))
        // The server is stopped in finally, so a failed fetch still releases its port.
        val blocks = try { runBlocking { manager.fetchUniverse("une", 1, 20) }.data } finally { server.stop(0) }

        val topic = TopicEntity("sport", "Sport", TopicEntity.Type.OTHER)
        // Expected result: the container's article is SMALL_PICTURE, while the bare article, the
        // first plain article of page 1, becomes BIG_PICTURE. The unnamed topics row is absent.
        assertEquals(
            listOf(
                UniverseBlockEntity.ArticlesContainer("À lire aussi", listOf(UniverseBlockEntity.Article(article("a", ArticleEntity.ArticleType.CLASSIC), Kind.SMALL_PICTURE)), seeMoreTopic = topic),
                UniverseBlockEntity.Cta(CtaType.BUTTON, "Suivre le direct", "https://www.newspaper.example/direct", "direct", "monthly"),
                UniverseBlockEntity.Topics(listOf(topic)),
                UniverseBlockEntity.Article(article("a", ArticleEntity.ArticleType.CLASSIC), Kind.BIG_PICTURE),
            ),
            blocks,
        )
    }
}
