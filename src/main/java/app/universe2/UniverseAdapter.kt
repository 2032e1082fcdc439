package app.universe2

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ads.BannerAd
import app.advertising.Ad
import app.advertising.AdManager
import app.universe.binding.UniverseArticleBinding
import app.universe.binding.UniverseCtaBinding
import app.universe.binding.UniverseHeaderBinding
import app.universe.binding.UniverseTextBinding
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
) : RecyclerView.Adapter<UniverseAdapter.Holder>() {

    val items: MutableList<UniverseItem<*>> = mutableListOf()

    /** One cell; [viewType] picks its layout. */
    sealed class UniverseItem<T>(val entity: T, val viewType: Int) {
        /** An article card of the given size. */
        sealed class Article(block: UniverseBlockEntity.Article, val isBookmarked: Boolean, val size: Size) :
            UniverseItem<UniverseBlockEntity.Article>(block, TYPE_ARTICLE)

        enum class Size { LARGE, SMALL, LARGE_VIDEO, SMALL_VIDEO, LIVE, DIVIDED }

        class ArticleLargeItem(block: UniverseBlockEntity.Article, isBookmarked: Boolean) : Article(block, isBookmarked, Size.LARGE)
        class ArticleItem(block: UniverseBlockEntity.Article, isBookmarked: Boolean) : Article(block, isBookmarked, Size.SMALL)
        class ArticleLargeVideoItem(block: UniverseBlockEntity.Article, isBookmarked: Boolean) : Article(block, isBookmarked, Size.LARGE_VIDEO)
        class ArticleSmallVideoItem(block: UniverseBlockEntity.Article, isBookmarked: Boolean) : Article(block, isBookmarked, Size.SMALL_VIDEO)
        class ArticleDividerItem(block: UniverseBlockEntity.Article, isBookmarked: Boolean) : Article(block, isBookmarked, Size.DIVIDED)

        /** A live article; [isComing]: it follows another live, and is announced as the next one. */
        class ArticleLiveItem(block: UniverseBlockEntity.Article, val isComing: Boolean, isBookmarked: Boolean) :
            Article(block, isBookmarked, Size.LIVE)

        class ArticlesContainerItem(block: UniverseBlockEntity.ArticlesContainer) : UniverseItem<UniverseBlockEntity.ArticlesContainer>(block, TYPE_CONTAINER)
        class CtaCruncheItem(block: UniverseBlockEntity.Cta) : UniverseItem<UniverseBlockEntity.Cta>(block, TYPE_CTA)
        class CtaItem(block: UniverseBlockEntity.Cta) : UniverseItem<UniverseBlockEntity.Cta>(block, TYPE_CTA)
        class PremiumCtaItem(block: UniverseBlockEntity.Cta) : UniverseItem<UniverseBlockEntity.Cta>(block, TYPE_PREMIUM_CTA)
        class AdvertisingItem(block: UniverseBlockEntity.Advertising) : UniverseItem<UniverseBlockEntity.Advertising>(block, TYPE_ADVERTISING)
        class TopicsItem(block: UniverseBlockEntity.Topics) : UniverseItem<UniverseBlockEntity.Topics>(block, TYPE_TOPICS)
        class ScoreBoardItem(block: UniverseBlockEntity.ScoreBoard) : UniverseItem<UniverseBlockEntity.ScoreBoard>(block, TYPE_TEXT)

        /** The space above a slider topic's cells. */
        class HeaderItem : UniverseItem<Unit>(Unit, TYPE_DIVIDER)
        object DividerItem : UniverseItem<Unit>(Unit, TYPE_DIVIDER)

        /** The next cells are loading. */
        class LoaderItem : UniverseItem<Unit>(Unit, TYPE_TEXT)

        /** The empty page: the topic has no article, the offers are shown instead. */
        object PremiumPromoItem : UniverseItem<Unit>(Unit, TYPE_PREMIUM_CTA)
    }

    abstract class Holder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: UniverseItem<*>)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_ARTICLE -> ArticleHolder(UniverseArticleBinding.inflate(inflater, parent))
            TYPE_CONTAINER -> ContainerHolder(UniverseHeaderBinding.inflate(inflater, parent))
            TYPE_CTA, TYPE_PREMIUM_CTA -> CtaHolder(UniverseCtaBinding.inflate(inflater, parent))
            TYPE_ADVERTISING -> AdvertisingHolder(inflateUniverseAd(inflater, parent))
            TYPE_TOPICS -> TopicsHolder(inflater.inflate(R.layout.universe_item_topics, parent, false) as ViewGroup)
            TYPE_TEXT -> TextHolder(UniverseTextBinding.inflate(inflater, parent))
            else -> object : Holder(inflater.inflate(R.layout.universe_item_divider, parent, false)) {
                override fun bind(item: UniverseItem<*>) = Unit
            }
        }
    }

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(items[position])

    private inner class ArticleHolder(val binding: UniverseArticleBinding) : Holder(binding.root) {
        override fun bind(item: UniverseItem<*>) {
            val cell = item as UniverseItem.Article
            val article = cell.entity.article
            val context = binding.root.context
            binding.root.setOnClickListener { onArticleClicked(article) }
            binding.title.text = article.title
            // The data gives no picture: the picture's place is kept, a plain placeholder.
            val large = cell.size == UniverseItem.Size.LARGE || cell.size == UniverseItem.Size.LARGE_VIDEO
            binding.picture.visibility = if (cell.size == UniverseItem.Size.LIVE || cell.size == UniverseItem.Size.DIVIDED) View.GONE else View.VISIBLE
            binding.picture.layoutParams = binding.picture.layoutParams.apply { height = dp(context, if (large) 180 else 90) }
            binding.kind.visibility = if (cell.size == UniverseItem.Size.LARGE_VIDEO || cell.size == UniverseItem.Size.SMALL_VIDEO) View.VISIBLE else View.GONE
            binding.live.visibility = if (cell is UniverseItem.ArticleLiveItem) View.VISIBLE else View.GONE
            binding.live.setText(if ((cell as? UniverseItem.ArticleLiveItem)?.isComing == true) R.string.home_live_coming else R.string.home_live)
            binding.premium.visibility = if (article.isPremium) View.VISIBLE else View.INVISIBLE
            binding.divider.visibility = if (cell.size == UniverseItem.Size.DIVIDED) View.VISIBLE else View.GONE

            // A sponsored article names its sponsor in place of its topic.
            val sponsor = article.sponsor
            val topic = article.topics.firstOrNull()
            binding.sponsor.visibility = if (sponsor != null) View.VISIBLE else View.GONE
            binding.sponsor.text = sponsor?.let { context.getString(R.string.home_sponsored) + " · " + it.label }
            binding.sponsor.setOnClickListener { sponsor?.let(onSponsorClicked) }
            binding.topic.visibility = if (sponsor == null && topic != null) View.VISIBLE else View.GONE
            binding.topic.text = topic?.name
            binding.topic.setOnClickListener { topic?.let(onArticleTopicClicked) }

            binding.bookmark.setOnCheckedChangeListener(null)
            binding.bookmark.isChecked = cell.isBookmarked
            binding.bookmark.contentDescription = context.getString(
                if (cell.isBookmarked) R.string.home_unbookmark else R.string.home_bookmark, article.title
            )
            binding.bookmark.setOnClickListener { onArticleBookmarkClicked(article) }
        }
    }

    private inner class ContainerHolder(val binding: UniverseHeaderBinding) : Holder(binding.root) {
        override fun bind(item: UniverseItem<*>) {
            val block = (item as UniverseItem.ArticlesContainerItem).entity
            binding.title.text = block.title.orEmpty()
            val seeMore = block.seeMoreTopic
            binding.seeMore.visibility = if (seeMore != null) View.VISIBLE else View.GONE
            binding.seeMore.setOnClickListener { seeMore?.let(onSeeMoreClicked) }
        }
    }

    private inner class CtaHolder(val binding: UniverseCtaBinding) : Holder(binding.root) {
        override fun bind(item: UniverseItem<*>) {
            val context = binding.root.context
            when (item) {
                is UniverseItem.PremiumPromoItem -> {
                    binding.text.visibility = View.VISIBLE
                    binding.text.text = context.getString(R.string.home_empty) + "\n" + context.getString(R.string.home_empty_offer)
                    binding.button.setText(R.string.home_premium_cta)
                    binding.button.setOnClickListener { onPremiumCtaClicked(null) }
                }
                is UniverseItem.PremiumCtaItem -> {
                    binding.text.visibility = View.GONE
                    binding.button.text = item.entity.label ?: context.getString(R.string.home_premium_cta)
                    binding.button.setOnClickListener { onPremiumCtaClicked(item.entity) }
                }
                else -> {
                    val cta = item.entity as UniverseBlockEntity.Cta
                    binding.text.visibility = View.GONE
                    binding.button.text = cta.label ?: context.getString(R.string.home_cta_default)
                    binding.button.setOnClickListener { onCtaClicked(cta) }
                }
            }
        }
    }

    private inner class AdvertisingHolder(val binding: databinding.AdBinding) : Holder(binding.root) {
        override fun bind(item: UniverseItem<*>) {
            val advertising = (item as UniverseItem.AdvertisingItem).entity.advertising
            binding.container.removeAllViews()
            // Without consent or a provider no ad is made: the slot shows its placeholder.
            val ad = AdManager.createAd(Ad.AdType.IMU, advertising.provider) as? BannerAd
            binding.placeholder.root.visibility = if (ad == null) View.VISIBLE else View.GONE
            if (ad != null) BannerAd.BannerAdBinder.bind(binding, ad, advertising, onAdvertisingClicked)
        }
    }

    private inner class TopicsHolder(val row: ViewGroup) : Holder(row) {
        override fun bind(item: UniverseItem<*>) {
            row.removeAllViews()
            (item as UniverseItem.TopicsItem).entity.topics.forEach { topic ->
                row.addView(TextView(row.context).apply {
                    text = topic.name
                    setPadding(0, 0, dp(context, 16), 0)
                    setOnClickListener { onArticleTopicClicked(topic) }
                })
            }
        }
    }

    private inner class TextHolder(val binding: UniverseTextBinding) : Holder(binding.root) {
        override fun bind(item: UniverseItem<*>) {
            val context = binding.root.context
            binding.progress.visibility = if (item is UniverseItem.LoaderItem) View.VISIBLE else View.GONE
            binding.text.text = when (item) {
                is UniverseItem.ScoreBoardItem -> item.entity.let {
                    context.getString(R.string.home_score, it.homeTeam, it.homeScore, it.awayScore, it.awayTeam)
                }
                else -> context.getString(R.string.home_loading)
            }
        }
    }

    /** Space between the cells. */
    class SpaceItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val space = dp(context, 8)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (parent.getChildAdapterPosition(view) > 0) outRect.top = space
        }
    }

    companion object {
        const val TYPE_ARTICLE = 0
        const val TYPE_CONTAINER = 1
        const val TYPE_CTA = 2
        const val TYPE_PREMIUM_CTA = 3
        const val TYPE_ADVERTISING = 4
        const val TYPE_TOPICS = 5
        const val TYPE_TEXT = 6
        const val TYPE_DIVIDER = 7

        private fun dp(context: Context, value: Int): Int = (value * context.resources.displayMetrics.density).toInt()
    }
}
