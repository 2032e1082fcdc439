package com.midezo.kmm.logic.universe

import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.universe.UniverseBlockEntity.Article.Kind
import com.midezo.kmm.logic.user.ProfileEntity
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import app.ui.wrappers.ResultMapper

class UniverseManagerTest {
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
        val kinds = UniverseManager.toBlocks(1, articles).map { (it as UniverseBlockEntity.Article).kind }
        assertEquals(listOf(Kind.BIG_PICTURE, Kind.SMALL_VIDEO, Kind.LIVE_SHORT, Kind.SMALL_PICTURE), kinds)
    }

    @Test
    fun laterPagesHaveNoLead() {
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
        assertFalse(isVisible(UniverseBlockEntity.Visibility.SUBSCRIBERS, null))
        assertTrue(isVisible(UniverseBlockEntity.Visibility.ANONYMOUS_ONLY, null))
        assertFalse(isVisible(UniverseBlockEntity.Visibility.ANONYMOUS_ONLY, reader))
        assertTrue(isVisible(UniverseBlockEntity.Visibility.CONNECTED_NON_SUBSCRIBERS, reader))
    }
}
