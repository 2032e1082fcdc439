/*
 * Feeds a RecyclerView from [items]. Each UniverseItem carries the view type it was built with,
 * and getItemViewType reads it back. onCreateViewHolder turns that number into a holder wired to
 * the constructor's click callbacks, and onBindViewHolder hands the item at that position to the
 * holder's bind. The adapter calls no notify method itself, so whoever changes [items] must tell
 * the RecyclerView. One block type can take several view types (a Cta can be drawn three ways), so
 * the item class, not the entity, picks the layout, while SpaceItemDecoration adds the gaps
 * between cells.
 */
package app.universe

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.binding.ArticleBlockBinding
import app.binding.SponsorHeaderBinding
import app.binding.TopicsBinding
import app.databinding.ItemButtonCtaBinding
import app.databinding.ItemCtaBinding
import app.databinding.ItemLoadingBinding
import app.databinding.ItemPremiumCtaBinding
import app.databinding.ItemScoreBoardBinding
import app.databinding.ItemUniverseCityTitleBinding
import app.databinding.LiveArticleBinding
import app.listeners.AdvertisingViewHolder
import app.listeners.ArticleBlockHolder
import app.listeners.ArticlesContainerHolder
import app.listeners.BaseBlockViewHolder
import app.listeners.ButtonCtaViewHolder
import app.listeners.CityViewHolder
import app.listeners.CtaViewHolder
import app.listeners.EmptyHolder
import app.listeners.LiveArticleViewHolder
import app.listeners.LoadingViewHolder
import app.listeners.PremiumCtaViewHolder
import app.listeners.ScoreBoardViewHolder
import app.listeners.SponsorHeaderHolder
import app.listeners.TopicsHolder
import app.ui.binding.ArticleHeaderVariantBinding
import app.universe.binding.UniverseCtaBinding
import app.universe.binding.inflateUniverseAd
import com.midezo.kmm.logic.advertising.AdvertisingEntity
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.topic.TopicEntity
import com.midezo.kmm.logic.universe.UniverseBlockEntity
import fr.torrolix.midezo.clone.R

/**
 * The cells of a topic's feed: [items] is the list the page shows, rebuilt by the page on every
 * change of its blocks.
 */
class UniverseAdapter(
    val onArticleClicked: (ArticleEntity) -> Unit,
    val onSeeMoreClicked: (TopicEntity) -> Unit,
    val onArticleTopicClicked: (TopicEntity) -> Unit,
    val onArticleBookmarkClicked: (ArticleEntity) -> Unit,
    val onRefreshClicked: () -> Unit,
    val onCtaClicked: (UniverseBlockEntity.Cta) -> Unit,
    val onAdvertisingClicked: (AdvertisingEntity) -> Unit,
    val onPremiumCtaClicked: (UniverseBlockEntity.Cta?) -> Unit,
    val onSponsorClicked: (ArticleEntity.Sponsor) -> Unit,
    val onCitiesClicked: () -> Unit = {},
) : RecyclerView.Adapter<BaseBlockViewHolder>() {

    // Read by position in getItemCount, getItemViewType and onBindViewHolder. The RecyclerView
    // keeps its old count until it is notified, so this list and the notify call must change
    // together.
    val items: MutableList<UniverseItem<*>> = mutableListOf()

    /** One cell; [viewType] picks its layout. */
    sealed class UniverseItem<T>(val entity: T, val viewType: Int) {
        /** The cell's block, as the holders name it. */
        val block: T get() = entity

        /** An article card of the given size. */
        sealed class Article(block: UniverseBlockEntity.Article, val isBookmarked: Boolean, val size: Size, viewType: Int = TYPE_ARTICLE) :
            UniverseItem<UniverseBlockEntity.Article>(block, viewType) {
            /**
             * A second name for isBookmarked, computed on each read, so the two always agree.
             */
            val isChecked: Boolean get() = isBookmarked
        }

        // Only ArticleLiveItem passes LIVE, and only it replaces the view type with TYPE_LIVE.
        // Every other size keeps TYPE_ARTICLE and so reaches ArticleBlockHolder, where the size is
        // the only field that tells a large card from a small one.
        enum class Size { LARGE, SMALL, LARGE_VIDEO, SMALL_VIDEO, LIVE, DIVIDED }

        // Each of these fixes only the size and keeps the default TYPE_ARTICLE.
        class ArticleLargeItem(block: UniverseBlockEntity.Article, isBookmarked: Boolean) : Article(block, isBookmarked, Size.LARGE)
        class ArticleItem(block: UniverseBlockEntity.Article, isBookmarked: Boolean) : Article(block, isBookmarked, Size.SMALL)
        class ArticleLargeVideoItem(block: UniverseBlockEntity.Article, isBookmarked: Boolean) : Article(block, isBookmarked, Size.LARGE_VIDEO)
        class ArticleSmallVideoItem(block: UniverseBlockEntity.Article, isBookmarked: Boolean) : Article(block, isBookmarked, Size.SMALL_VIDEO)
        class ArticleDividerItem(block: UniverseBlockEntity.Article, isBookmarked: Boolean) : Article(block, isBookmarked, Size.DIVIDED)

        /** A live article; [isComing]: it follows another live, and is announced as the next one. */
        class ArticleLiveItem(block: UniverseBlockEntity.Article, val isComing: Boolean, isBookmarked: Boolean) :
            Article(block, isBookmarked, Size.LIVE, TYPE_LIVE) {
            /** The first of a run of lives: the one that gets the divider above it. */
            val isFirstOfList: Boolean get() = !isComing
        }

        class ArticlesContainerItem(block: UniverseBlockEntity.ArticlesContainer) : UniverseItem<UniverseBlockEntity.ArticlesContainer>(block, TYPE_CONTAINER)
        // CtaCruncheItem, CtaItem and PremiumCtaItem wrap the same Cta block type. Only the view
        // type differs, so the item class chosen picks ButtonCtaViewHolder, CtaViewHolder or
        // PremiumCtaViewHolder.
        class CtaCruncheItem(block: UniverseBlockEntity.Cta) : UniverseItem<UniverseBlockEntity.Cta>(block, TYPE_BUTTON_CTA)
        class CtaItem(block: UniverseBlockEntity.Cta) : UniverseItem<UniverseBlockEntity.Cta>(block, TYPE_CTA)
        class PremiumCtaItem(block: UniverseBlockEntity.Cta) : UniverseItem<UniverseBlockEntity.Cta>(block, TYPE_PREMIUM_CTA_BLOCK)
        class AdvertisingItem(block: UniverseBlockEntity.Advertising) : UniverseItem<UniverseBlockEntity.Advertising>(block, TYPE_ADVERTISING)
        class TopicsItem(block: UniverseBlockEntity.Topics) : UniverseItem<UniverseBlockEntity.Topics>(block, TYPE_TOPICS)
        // A score board is given TYPE_TEXT, which onCreateViewHolder maps to ScoreBoardViewHolder.
        class ScoreBoardItem(block: UniverseBlockEntity.ScoreBoard) : UniverseItem<UniverseBlockEntity.ScoreBoard>(block, TYPE_TEXT)
        class CityTitleItem(block: UniverseBlockEntity.CityTitle) : UniverseItem<UniverseBlockEntity.CityTitle>(block, TYPE_CITY_TITLE)
        class SponsorHeaderItem(block: UniverseBlockEntity.SponsorHeader) : UniverseItem<UniverseBlockEntity.SponsorHeader>(block, TYPE_SPONSOR_HEADER)

        /** The space above a slider topic's cells. */
        class HeaderItem : UniverseItem<Unit>(Unit, TYPE_DIVIDER)
        // HeaderItem and DividerItem both use TYPE_DIVIDER, which has no branch in
        // onCreateViewHolder and so gets the divider layout in an EmptyHolder. DividerItem is one
        // shared instance, so the list may hold it at several positions.
        object DividerItem : UniverseItem<Unit>(Unit, TYPE_DIVIDER)

        /** The next cells are loading. */
        class LoaderItem : UniverseItem<Unit>(Unit, TYPE_LOADER)

        /** The empty page: the topic has no article, the offers are shown instead. */
        object PremiumPromoItem : UniverseItem<Unit>(Unit, TYPE_PREMIUM_CTA)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType

    /** Each kind of cell gets the feed holder of app.listeners that binds it. */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBlockViewHolder {
        // Inflating with the parent's context gives every cell the parent's theme.
        val inflater = LayoutInflater.from(parent.context)
        // Every layout is inflated against parent without attaching, since RecyclerView adds the
        // view itself. TYPE_DIVIDER, and any number without a branch, ends in the else case: a
        // plain divider view wrapped in an EmptyHolder.
        return when (viewType) {
            TYPE_ARTICLE -> ArticleBlockHolder(
                ArticleBlockBinding.inflate(inflater, parent, false),
                onArticleClicked, onArticleTopicClicked, onArticleBookmarkClicked, onSponsorClicked
            )
            // The live holder's bookmark callback takes a second argument that is dropped, so a
            // live bookmark reaches the same onArticleBookmarkClicked as a card's.
            TYPE_LIVE -> LiveArticleViewHolder(
                LiveArticleBinding.inflate(inflater, parent, false), onArticleClicked, onArticleTopicClicked
            ) { article, _ -> onArticleBookmarkClicked(article) }
            TYPE_CONTAINER -> ArticlesContainerHolder(ArticleHeaderVariantBinding.inflate(inflater, parent, false), onSeeMoreClicked)
            TYPE_CTA -> CtaViewHolder(ItemCtaBinding.inflate(inflater, parent, false), onCtaClicked)
            TYPE_BUTTON_CTA -> ButtonCtaViewHolder(ItemButtonCtaBinding.inflate(inflater, parent, false), onCtaClicked)
            // The adapter has one ad callback: the placeholder's clicks go to it too.
            TYPE_ADVERTISING -> AdvertisingViewHolder(inflateUniverseAd(inflater, parent), { it?.let(onAdvertisingClicked) }, { it?.let(onAdvertisingClicked) })
            TYPE_LOADER -> LoadingViewHolder(ItemLoadingBinding.inflate(inflater, parent, false))
            // The empty page's offer uses this file's own CtaHolder rather than a holder from
            // app.listeners.
            TYPE_PREMIUM_CTA -> CtaHolder(UniverseCtaBinding.inflate(inflater, parent))
            // Here the click carries the block's Cta, while the empty page's CtaHolder passes null
            // to the same callback.
            TYPE_PREMIUM_CTA_BLOCK -> PremiumCtaViewHolder(parent.context, ItemPremiumCtaBinding.inflate(inflater, parent, false)) { onPremiumCtaClicked(it) }
            TYPE_TOPICS -> TopicsHolder(TopicsBinding.inflate(inflater, parent, false), onArticleTopicClicked)
            TYPE_CITY_TITLE -> CityViewHolder(ItemUniverseCityTitleBinding.inflate(inflater, parent, false), onCitiesClicked)
            TYPE_SPONSOR_HEADER -> SponsorHeaderHolder(parent.context, SponsorHeaderBinding.inflate(inflater, parent, false))
            TYPE_TEXT -> ScoreBoardViewHolder(parent.context, ItemScoreBoardBinding.inflate(inflater, parent, false))
            else -> inflater.inflate(R.layout.universe_item_divider, parent, false).let { EmptyHolder(ViewBinding { it }) }
        }
    }

    // Each holder receives the item as UniverseItem<*> and checks its type itself; CtaHolder, for
    // one, ignores any item other than PremiumPromoItem.
    override fun onBindViewHolder(holder: BaseBlockViewHolder, position: Int) = holder.bind(items[position])

    /** The empty page's offer. */
    private inner class CtaHolder(val binding: UniverseCtaBinding) : BaseBlockViewHolder(binding) {
        override fun bind(state: UniverseItem<*>) {
            val context = binding.root.context
            // Any other item leaves the views as they were inflated or last bound.
            when (state) {
                is UniverseItem.PremiumPromoItem -> {
                    binding.text.visibility = View.VISIBLE
                    // Two strings joined with a newline, shown in one text view.
                    binding.text.text = context.getString(R.string.home_empty) + "\n" + context.getString(R.string.home_empty_offer)
                    binding.button.setText(R.string.home_premium_cta)
                    // The empty page has no Cta block, so the callback gets null. The listener is
                    // set again on each bind, replacing the previous one.
                    binding.button.setOnClickListener { onPremiumCtaClicked(null) }
                }
                else -> Unit
            }
        }
    }

    /** Space between the cells. */
    class SpaceItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
        /**
         * Computed once per decoration from the density: 8 dp is 16 px at density 2.0 and 21 px at
         * 2.625.
         */
        private val space = dp(context, 8)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Position 0 gets no top space, and neither does a view being removed, whose position
            // is RecyclerView.NO_POSITION (-1). Every later cell is pushed down by space, so the
            // gap sits only between cells.
            if (parent.getChildAdapterPosition(view) > 0) outRect.top = space
        }
    }

    companion object {
        /**
         * These numbers are what getItemViewType returns and onCreateViewHolder switches on, so
         * each must stay distinct.
         */
        const val TYPE_ARTICLE = 0
        const val TYPE_CONTAINER = 1
        const val TYPE_CTA = 2
        const val TYPE_PREMIUM_CTA = 3
        const val TYPE_ADVERTISING = 4
        const val TYPE_TOPICS = 5
        const val TYPE_TEXT = 6
        const val TYPE_DIVIDER = 7
        const val TYPE_BUTTON_CTA = 8
        const val TYPE_LOADER = 9
        const val TYPE_LIVE = 10
        const val TYPE_PREMIUM_CTA_BLOCK = 11
        const val TYPE_SPONSOR_HEADER = 12
        const val TYPE_CITY_TITLE = 13

        /**
         * toInt truncates: 8 at density 1.75 is 14.0 and gives 14, while 5 at 1.75 is 8.75 and
         * gives 8.
         */
        private fun dp(context: Context, value: Int): Int = (value * context.resources.displayMetrics.density).toInt()
    }
}
