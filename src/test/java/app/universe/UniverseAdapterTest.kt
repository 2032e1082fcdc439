/*
 * Robolectric tests of UniverseAdapter: each UniverseItem kind is created through
 * onCreateViewHolder with its viewType and bound, and then its holder class, clicks or views are
 * checked. The adapter takes nine callbacks in order. A test puts a recording lambda in one
 * position and no-ops elsewhere, so an event counts only if it reaches that position. The ad test
 * adds a provider to AdManager's shared list and clears it in finally.
 */
package app.universe

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import ads.AdProviderFactory
import app.advertising.AdManager
import app.listeners.AdvertisingViewHolder
import app.listeners.ArticleBlockHolder
import app.listeners.ArticlesContainerHolder
import app.listeners.ButtonCtaViewHolder
import app.listeners.CtaViewHolder
import app.listeners.EmptyHolder
import app.listeners.LiveArticleViewHolder
import app.listeners.LoadingViewHolder
import app.listeners.TopicsHolder
import com.midezo.kmm.logic.topic.TopicEntity
import app.universe.binding.inflateUniverseAd
import app.universe.UniverseAdapter.UniverseItem
import com.midezo.kmm.logic.advertising.AdvertisingEntity
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.universe.UniverseBlockEntity
import com.midezo.kmm.logic.universe.UniverseBlockEntity.Article.Kind
import com.midezo.kmm.logic.universe.UniverseBlockEntity.Cta.CtaType
import fr.torrolix.midezo.clone.R
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Each kind of feed cell is drawn by its app.listeners holder; a paid article's card shows the badge. */
@RunWith(RobolectricTestRunner::class)
class UniverseAdapterTest {
    /**
     * ContextThemeWrapper with AppTheme lets layouts resolve theme attributes when inflated.
     */
    private val parent = FrameLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
    /**
     * Nine no-op callbacks; tests that check a tap build their own adapter with one recording
     * lambda.
     */
    private val adapter = UniverseAdapter({}, {}, {}, {}, {}, {}, {}, {}, {})

    /**
     * Builds a small-picture article card; free decides whether the paywall badge shows.
     */
    private fun article(id: String, free: Boolean) =
        UniverseBlockEntity.Article(ArticleEntity(id, "Titre $id", ArticleEntity.ArticleType.CLASSIC, Instant.EPOCH, free = free), Kind.SMALL_PICTURE)

    /**
     * Creates the holder for the item's view type and binds it at once, as a RecyclerView would.
     */
    private fun holderOf(item: UniverseItem<*>) = adapter.onCreateViewHolder(parent, item.viewType).also { it.bind(item) }

    @Test
    fun eachCellKindGetsItsHolder() {
        val cells = listOf(
            UniverseItem.ArticleItem(article("a", true), false),
            UniverseItem.ArticleLiveItem(article("b", true), isComing = false, isBookmarked = false),
            UniverseItem.ArticlesContainerItem(UniverseBlockEntity.ArticlesContainer("Titre", emptyList())),
            UniverseItem.CtaItem(UniverseBlockEntity.Cta(CtaType.DEFAULT, "En savoir plus")),
            UniverseItem.CtaCruncheItem(UniverseBlockEntity.Cta(CtaType.BUTTON, "Voir", "https://example.org/")),
            UniverseItem.AdvertisingItem(UniverseBlockEntity.Advertising(AdvertisingEntity.Provider.GAM)),
            UniverseItem.TopicsItem(UniverseBlockEntity.Topics(listOf(TopicEntity("sport", "Sport", TopicEntity.Type.OTHER)))),
            UniverseItem.LoaderItem(),
            UniverseItem.DividerItem,
        )
        // Holders come back in the order of cells, so each position pairs an item kind with its
        // holder class; for example, DividerItem must get EmptyHolder.
        assertEquals(
            listOf(
                ArticleBlockHolder::class, LiveArticleViewHolder::class, ArticlesContainerHolder::class, CtaViewHolder::class, ButtonCtaViewHolder::class,
                AdvertisingViewHolder::class, TopicsHolder::class, LoadingViewHolder::class, EmptyHolder::class,
            ),
            cells.map { holderOf(it)::class },
        )
    }

    @Test
    fun theCtaCellsHandTheirCtaOn() {
        val taps = mutableListOf<UniverseBlockEntity.Cta>()
        // The sixth callback receives the CTA taps of both the picture cell and the button cell.
        val adapter = UniverseAdapter({}, {}, {}, {}, {}, { taps += it }, {}, {}, {})
        val picture = UniverseItem.CtaItem(UniverseBlockEntity.Cta(CtaType.DEFAULT, "En savoir plus"))
        val button = UniverseItem.CtaCruncheItem(UniverseBlockEntity.Cta(CtaType.BUTTON, "Voir", "https://example.org/"))
        fun cell(item: UniverseItem<*>) = adapter.onCreateViewHolder(parent, item.viewType).also { it.bind(item) }
        (cell(picture) as CtaViewHolder).binding.pictureLauch.performClick()
        (cell(button) as ButtonCtaViewHolder).binding.ctaBtn.performClick()
        // Each tap hands on the entity of its own item, in tap order.
        assertEquals(listOf(picture.entity, button.entity), taps)
    }

    @Test
    fun theTopicTagsAndSeeMoreOpenTheirTopic() {
        val topics = mutableListOf<TopicEntity>()
        val sport = TopicEntity("sport", "Sport", TopicEntity.Type.OTHER)
        val article = UniverseBlockEntity.Article(ArticleEntity("t", "Titre", ArticleEntity.ArticleType.CLASSIC, Instant.EPOCH, topics = listOf(sport)), Kind.SMALL_PICTURE)
        // Topic tags on both the article card and the live card go to the third callback.
        val adapter = UniverseAdapter({}, {}, { topics += it }, {}, {}, {}, {}, {}, {})
        fun cell(item: UniverseItem<*>) = adapter.onCreateViewHolder(parent, item.viewType).also { it.bind(item) }
        (cell(UniverseItem.ArticleItem(article, false)) as ArticleBlockHolder).binding.topicTag.performClick()
        (cell(UniverseItem.ArticleLiveItem(article, isComing = false, isBookmarked = false)) as LiveArticleViewHolder).binding.topicTextView.performClick()
        assertEquals(listOf(sport, sport), topics)
        val more = UniverseItem.ArticlesContainerItem(UniverseBlockEntity.ArticlesContainer("Titre", emptyList(), seeMoreTopic = sport))
        // The see-more button uses the second callback, not the tags' callback; both record into
        // topics.
        val seeMore = UniverseAdapter({}, { topics += it }, {}, {}, {}, {}, {}, {}, {}).let { it.onCreateViewHolder(parent, more.viewType).also { h -> h.bind(more) } }
        (seeMore as ArticlesContainerHolder).binding.headerVariantButton.performClick()
        // Two tag taps plus one see-more tap make three.
        assertEquals(3, topics.size)
    }

    @Test
    fun aSponsoredCardHandsItsSponsorOn() {
        val sponsors = mutableListOf<ArticleEntity.Sponsor>()
        val sponsor = ArticleEntity.Sponsor("Un partenaire", url = "https://exemple.fr")
        val article = UniverseBlockEntity.Article(ArticleEntity("s", "Titre", ArticleEntity.ArticleType.CLASSIC, Instant.EPOCH, sponsor = sponsor), Kind.SMALL_PICTURE)
        // Sponsor taps go to the ninth callback.
        val adapter = UniverseAdapter({}, {}, {}, {}, {}, {}, {}, {}, { sponsors += it })
        val item = UniverseItem.ArticleItem(article, false)
        (adapter.onCreateViewHolder(parent, item.viewType).also { it.bind(item) } as ArticleBlockHolder).binding.sponsorButton.performClick()
        assertEquals(listOf(sponsor), sponsors)
    }

    @Test
    fun theAdPlaceholderButtonReportsNoAd() {
        // The holder is bound while AdManager's shared list holds this provider; finally empties
        // the list again.
        AdManager.providers.add(AdProviderFactory)
        try {
            val taps = mutableListOf<AdvertisingEntity?>()
            // Built directly instead of through the adapter, so its second constructor callback,
            // here recording, gets the placeholder's tap.
            val holder = AdvertisingViewHolder(inflateUniverseAd(LayoutInflater.from(parent.context), parent), {}, { taps += it })
            holder.bind(UniverseItem.AdvertisingItem(UniverseBlockEntity.Advertising(AdvertisingEntity.Provider.GAM)))
            holder.binding.placeholder.button.performClick()
            // The placeholder button reports null instead of an ad entity.
            assertEquals(listOf(null), taps)
        } finally {
            AdManager.providers.clear()
        }
    }

    @Test
    fun onlyAPaidArticleShowsThePaywallBadge() {
        // Reads the paywall badge's visibility on a freshly bound card.
        fun badge(free: Boolean) =
            holderOf(UniverseItem.ArticleItem(article("a", free), false)).itemView.findViewById<View>(R.id.feedArticleBadgePaywall).visibility
        assertEquals(View.VISIBLE, badge(free = false))
        assertEquals(View.GONE, badge(free = true))
    }

    @Test
    fun aCardWithoutPictureHidesItsImageOnceShown() {
        val card = holderOf(UniverseItem.ArticleItem(article("a", true), false)).itemView
        // Attaching the card to an activity and draining the looper lets work that waits for
        // display run; with no picture, the image view ends up GONE.
        org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup().get().setContentView(card)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(View.GONE, card.findViewById<View>(R.id.feedArticleImage).visibility)
    }
}
