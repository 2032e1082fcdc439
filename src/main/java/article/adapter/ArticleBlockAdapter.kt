/*
 * Turns article entities into an ordered list of typed display items, then turns each item into an
 * inflated, bound view holder for a LinearLayout parent. The companion builders run first:
 * createArticleItems produces the header rows from an ArticleEntity, and createBlockItems maps one
 * ArticleBlockEntity to zero or more items, reading the adapter's audioActive flag as it does so.
 * Each BlockItem carries an integer viewType. createViewHolder switches on that number to pick a
 * layout, resolve its required child views, build a binding and wrap it in a holder along with the
 * matching constructor callback. The viewType numbers set in BlockItem and the case labels in
 * createViewHolder must stay in step, since an unmatched number throws.
 */
package article.adapter

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.midezo.kmm.logic.article.ArticleBlockEntity
import com.midezo.kmm.logic.article.ArticleBlockEntity.Advertising
import com.midezo.kmm.logic.article.ArticleBlockEntity.Audio
import com.midezo.kmm.logic.article.ArticleBlockEntity.Cta
import com.midezo.kmm.logic.article.ArticleBlockEntity.Iframe
import com.midezo.kmm.logic.article.ArticleBlockEntity.LiveUpdate
import com.midezo.kmm.logic.article.ArticleBlockEntity.RelatedArticle
import com.midezo.kmm.logic.article.ArticleBlockEntity.RelatedArticles
import com.midezo.kmm.logic.article.ArticleBlockEntity.RelatedLinks
import com.midezo.kmm.logic.article.ArticleBlockEntity.ScoreBoard
import com.midezo.kmm.logic.article.ArticleBlockEntity.Verbatim
import com.midezo.kmm.logic.article.ArticleBlockEntity.Video
import com.midezo.kmm.logic.article.ArticleDetailsEntity
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.article.html.FormatableTextEntity
import com.midezo.kmm.logic.article.html.FormatableTextEntity.Html
import com.midezo.kmm.logic.article.html.TextBlock
import com.midezo.kmm.logic.media.AudioEntity
import com.midezo.kmm.logic.media.PictureEntity
import com.midezo.kmm.logic.sponsor.SponsorEntity
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.logic.webview.VideoEnabledWebView
import fr.torrolix.midezo.clone.utils.PrioritySwipeRecyclerView
import databinding.AdBinding
import databinding.AdFrameBinding
import databinding.AdPlaceholderBinding
import databinding.AdvertisingBinding
import databinding.ArticleDateBinding
import databinding.ArticleDetailsBinding
import databinding.ArticleInfoBinding
import databinding.AudioBinding
import databinding.CountHeaderBinding
import databinding.CtaActionBinding
import databinding.CtaBinding
import databinding.LiveStatusBinding
import databinding.LoaderBinding
import databinding.PicturesBinding
import databinding.RelatedArticleBinding
import databinding.RelatedArticleEntryBinding
import databinding.RelatedArticlesBinding
import databinding.RelatedLinksBinding
import databinding.ScoreBoardBinding
import databinding.SeparatorBinding
import databinding.SponsorBinding
import databinding.TextBlockBinding
import databinding.TripleViewBinding
import databinding.VerbatimBlockBinding
import databinding.VideoBinding
import databinding.WebTextBinding
import java.time.Instant
import sharedbinding.ButtonLayoutBinding
import sharedbinding.ImageLayoutBinding
import sharedbinding.TextLayoutBinding
import sharedbinding.WebViewLayoutBinding
import viewlookup.ViewLookup
import inflation.LayoutInflation
import scroll.ScrollState
import utils.indexOfOrNull
import callbacks.ArticleCallbacks
import viewholder.AdvertisingViewHolder
import viewholder.ArticleDateViewHolder
import viewholder.ArticleDetailsViewHolder
import viewholder.ArticleInfoViewHolder
import viewholder.ArticleTagsViewHolder
import viewholder.AudioViewHolder
import app.article.blocks.BlockViewHolder
import viewholder.CountHeaderViewHolder
import viewholder.CtaActionViewHolder
import viewholder.CtaViewHolder
import viewholder.DetailsViewHolder
import viewholder.LiveStatusViewHolder
import viewholder.LoaderViewHolder
import viewholder.MelodySponsorViewHolder
import viewholder.PictureViewHolder
import viewholder.PicturesViewHolder
import viewholder.RelatedArticleEntryViewHolder
import viewholder.RelatedArticleViewHolder
import viewholder.RelatedArticlesViewHolder
import viewholder.RelatedLinksViewHolder
import viewholder.ScoreBoardViewHolder
import viewholder.SeparatorViewHolder
import viewholder.SponsorViewHolder
import viewholder.VerbatimBlockViewHolder
import viewholder.VerbatimViewHolder
import viewholder.VideoViewHolder
import contentholder.HtmlTextViewHolder
import contentholder.IframeViewHolder
import contentholder.LiveUpdateViewHolder
import contentholder.TextBlockViewHolder
import kotlin.NoWhenBranchMatchedException

/**
 * Holds the callbacks handed to view holders, and createViewHolder decides per view type which one
 * each holder gets. contentCallback is shared by the text, HTML, iframe and live-update holders
 * (10, 11, 12, 15). audioCallback goes to both the audio holder (16) and the count-header holder
 * (100).
 */
class ArticleBlockAdapter(
    val liveStatusCallback: ArticleCallbacks.LiveStatusCallback,
    val tagsCallback: ArticleCallbacks.TagsCallback,
    val ctaActionCallback: ArticleCallbacks.CtaActionCallback,
    val advertisingCallback: ArticleCallbacks.AdvertisingCallback,
    val audioCallback: ArticleCallbacks.AudioCallback,
    val headerCallback: ArticleCallbacks.HeaderCallback,
    val contentCallback: ArticleCallbacks.ContentCallback,
    val ctaCallback: ArticleCallbacks.CtaCallback
) {
    /**
     * Pairs a payload with the integer that createViewHolder switches on. Every subclass except
     * SeparatorItem sets its viewType as a constant, and no two of those constants are equal, so
     * the number alone selects the layout and holder. data is typed per subclass, and extra
     * constructor properties such as textSize, scale or autoPlay carry rendering options alongside
     * the entity.
     */
    sealed class BlockItem<T>(val data: T, val viewType: Int) {
        /**
         * Advertising slot. index is nullable and is filled from indexOfOrNull in
         * createBlockItems. title and showTitle come from the article details, and showHeader
         * tells whether the ad sits in the header. articleUrl and isVideo default to null and
         * false when the caller omits them.
         */
        class AdvertisingItem(
            advertising: Advertising,
            val index: Int?,
            val title: String?,
            val showTitle: Boolean,
            val showHeader: Boolean,
            val articleUrl: String? = null,
            val isVideo: Boolean = false,
        ) : BlockItem<Advertising>(advertising, viewType = 30)

        /**
         * View type 6 is rendered by the lead layout and ArticleDetailsViewHolder in
         * createViewHolder.
         */
        class ArticleDetailsItem(entity: ArticleDetailsEntity) :
            BlockItem<ArticleDetailsEntity>(entity, viewType = 6)

        /**
         * ArticleInfoItem, ArticleItem and ArticleTagItem all wrap the same ArticleEntity. Only
         * their viewType (3, 5 or 2) decides whether it renders as the title row, the dates row or
         * the tags button.
         */
        class ArticleInfoItem(entity: ArticleEntity) :
            BlockItem<ArticleEntity>(entity, viewType = 3)

        class ArticleItem(entity: ArticleEntity) :
            BlockItem<ArticleEntity>(entity, viewType = 5)

        class ArticleTagItem(entity: ArticleEntity) :
            BlockItem<ArticleEntity>(entity, viewType = 2)

        /**
         * autoPlay is computed in createBlockItems from the lock state and the adapter's
         * audioActive flag at the moment the items are built. The article details travel with the
         * audio so its holder receives both.
         */
        class AudioItem(
            audio: AudioEntity,
            val article: ArticleDetailsEntity,
            val autoPlay: Boolean,
        ) : BlockItem<AudioEntity>(audio, viewType = 16)

        /**
         * Carries no entity, so data is Unit. The count is copied from ArticleDetailsEntity.count
         * and may be null.
         */
        class CountItem(val count: Int?) : BlockItem<Unit>(Unit, viewType = 100)
        /**
         * CtaActionItem (8) and CtaItem (31) wrap the same Cta type, and createBlockItems picks
         * one of them by Cta.Type.
         */
        class CtaActionItem(cta: Cta) : BlockItem<Cta>(cta, viewType = 8)
        class CtaItem(cta: Cta) : BlockItem<Cta>(cta, viewType = 31)
        /**
         * Wraps the same details type as ArticleDetailsItem but with view type 4, which
         * createViewHolder renders through the status-text layout and DetailsViewHolder.
         */
        class DetailsItem(entity: ArticleDetailsEntity) :
            BlockItem<ArticleDetailsEntity>(entity, viewType = 4)

        /**
         * In createBlockItems, textSize here and on TextBlockItem, and scale on IframeItem and
         * LiveUpdateItem, all receive the same fontSizeScaleFactor.
         */
        class HtmlTextItem(text: Html, val textSize: Float) :
            BlockItem<Html>(text, viewType = 11)

        class IframeItem(iFrame: Iframe, val scale: Float) :
            BlockItem<Iframe>(iFrame, viewType = 12)

        class LiveStatusItem(entity: ArticleEntity) :
            BlockItem<ArticleEntity>(entity, viewType = 1) {
            // Set once when the item is constructed: the live status's lastUpdate if present,
            // otherwise the current time. Rebuilding the item for an entity without liveStatus
            // therefore yields a new current time.
            val startTime: Instant = entity.liveStatus?.lastUpdate ?: Instant.now()
        }

        class LiveUpdateItem(liveUpdate: LiveUpdate, val scale: Float) :
            BlockItem<LiveUpdate>(liveUpdate, viewType = 15)

        /**
         * A single shared instance with view type 101. As a data object it gets equality and
         * toString by type, so all loader rows compare equal.
         */
        data object Loader : BlockItem<Unit>(Unit, viewType = 101)
        class PictureItem(picture: PictureEntity) : BlockItem<PictureEntity>(picture, viewType = 7)
        /**
         * Keeps the whole picture list in one item, rendered by a single type-17 holder whose
         * layout contains a list view. RelatedArticles, by contrast, is expanded into one item per
         * entry.
         */
        class PicturesItem(pictures: List<PictureEntity>) :
            BlockItem<List<PictureEntity>>(pictures, viewType = 17)

        /**
         * Created once per article of a RelatedArticles block and appended after that block's
         * RelatedArticlesItem header.
         */
        class RelatedArticleEntryItem(data: ArticleEntity) :
            BlockItem<ArticleEntity>(data, viewType = 47)

        class RelatedArticleItem(data: RelatedArticle) :
            BlockItem<RelatedArticle>(data, viewType = 42)

        class RelatedArticlesItem(data: RelatedArticles) :
            BlockItem<RelatedArticles>(data, viewType = 43)

        class RelatedLinksItem(data: RelatedLinks) :
            BlockItem<RelatedLinks>(data, viewType = 44)

        class ScoreBoardItem(scoreBoard: ScoreBoard) :
            BlockItem<ScoreBoard>(scoreBoard, viewType = 20)

        /**
         * The only item whose view type is not a constant: style becomes viewType, so it must be a
         * number createViewHolder handles. createBlockItems passes 41.
         */
        class SeparatorItem(data: Unit, style: Int) :
            BlockItem<Unit>(data, viewType = style)

        /**
         * SponsorItem (0) and MelodySponsorItem (40) wrap the same SponsorEntity.
         * createArticleItems chooses between them by sponsor type and places them at different
         * positions in the header.
         */
        class SponsorItem(sponsorEntity: SponsorEntity) :
            BlockItem<SponsorEntity>(sponsorEntity, viewType = 0)

        class MelodySponsorItem(sponsorEntity: SponsorEntity) :
            BlockItem<SponsorEntity>(sponsorEntity, viewType = 40)

        /**
         * Created once per TextBlock of a plain text, whereas an HTML text always stays a single
         * HtmlTextItem.
         */
        class TextBlockItem(text: TextBlock, val textSize: Float) :
            BlockItem<TextBlock>(text, viewType = 10)

        /**
         * VerbatimBlockItem (45) and VerbatimItem (46) wrap the same Verbatim, and the verbatim
         * style chooses between them.
         */
        class VerbatimBlockItem(verbatim: Verbatim) :
            BlockItem<Verbatim>(verbatim, viewType = 45)

        class VerbatimItem(verbatim: Verbatim) : BlockItem<Verbatim>(verbatim, viewType = 46)

        class VideoItem(video: Video) : BlockItem<Video>(video, viewType = 13)
    }

    companion object {
        /**
         * Builds the header rows in a set order: sponsor, live status, tags, info, melody sponsor,
         * dates. A DEFAULT sponsor comes first and hides the tags row, while a MELODY sponsor
         * keeps the tags and is placed after the info row. Example: a LIVE article with tags, a
         * MELODY sponsor and a publishedAt yields view types 1, 2, 3, 40, 5. The same article with
         * a DEFAULT sponsor yields 0, 1, 3, 5.
         */
        fun createArticleItems(entity: ArticleEntity) =
            ArrayList<BlockItem<*>>().apply {
                val sponsor = entity.sponsor
                // Only a DEFAULT-type sponsor gets the top sponsor row; a null sponsor or any
                // other type adds nothing here.
                if (sponsor != null && sponsor.type == ArticleEntity.Sponsor.Type.DEFAULT) add(BlockItem.SponsorItem(sponsor))
                // Adds the live status row only for LIVE articles; LiveStatusItem takes its start
                // time on construction.
                if (entity.type == ArticleEntity.ArticleType.LIVE) add(BlockItem.LiveStatusItem(entity))
                // With no sponsor, sponsor?.type is null, which differs from DEFAULT, so the tags
                // still appear. An empty tags collection never adds the row.
                if (entity.tags.any() && sponsor?.type != ArticleEntity.Sponsor.Type.DEFAULT)
                    add(BlockItem.ArticleTagItem(entity))

                // The info row is added unconditionally, so the returned list always holds at
                // least this item.
                add(BlockItem.ArticleInfoItem(entity))
                if (sponsor != null && sponsor.type == ArticleEntity.Sponsor.Type.MELODY) add(BlockItem.MelodySponsorItem(sponsor))
                // When updatedAt is non-null, the let block yields true. The whole expression
                // therefore reduces to updatedAt != null or publishedAt != null, and an article
                // with neither timestamp gets no dates row.
                if (entity.updatedAt?.let { it != null } ?: (entity.publishedAt != null)) add(BlockItem.ArticleItem(entity))
            }

        /**
         * Maps one block to its display items. Most blocks give exactly one item, while
         * RelatedArticles and plain text can give several. Unhandled block kinds and Cta types
         * other than BUTTON or LINK give none. It reads adapter.audioActive, so that flag must
         * already hold its intended value when blocks are built for it to affect autoPlay.
         */
        @Suppress("REDUNDANT_ELSE_IN_WHEN")
        fun createBlockItems(
            adapter: ArticleBlockAdapter,
            block: ArticleBlockEntity, fontSizeScaleFactor: Float,
            adIds: Set<String>, details: ArticleDetailsEntity,
            isAdInHeader: Boolean,
        ): ArrayList<BlockItem<*>> {
            val adapterItems = ArrayList<BlockItem<*>>()
            when (block) {
                is Advertising -> {
                    // indexOfOrNull looks up block.id in adIds. Its nullable result is stored
                    // unchanged as the item's index.
                    val adIndex = adIds.indexOfOrNull(block.id)
                    val title = details.title
                    // A locked article hides the ad title. showHeader is taken straight from
                    // isAdInHeader, articleUrl from the share URL, and isVideo is true only for
                    // VIDEO articles.
                    val showTitle = !details.isLocked
                    val adBlockItem = BlockItem.AdvertisingItem(
                        block,
                        adIndex,
                        title,
                        showTitle,
                        showHeader = isAdInHeader,
                        articleUrl = details.shareUrl,
                        isVideo = details.type == ArticleEntity.ArticleType.VIDEO,
                    )

                    adapterItems.add(adBlockItem)
                }

                is ArticleBlockEntity.Text -> {
                    // Handles two content kinds. Any other FormatableTextEntity subtype throws
                    // NoWhenBranchMatchedException, whereas the outer when silently skips unknown
                    // block kinds.
                    when (val text = block.content) {
                        is FormatableTextEntity.Html -> {
                            val textBlockItem =
                                BlockItem.HtmlTextItem(text, textSize = fontSizeScaleFactor)
                            adapterItems.add(textBlockItem)
                        }

                        is FormatableTextEntity.Plain -> {
                            // Expands to one item per block: a plain text with three blocks yields
                            // three TextBlockItems sharing one textSize, and an empty blocks list
                            // adds nothing.
                            val textBlocks =
                                text.blocks.map {
                                    BlockItem.TextBlockItem(it, textSize = fontSizeScaleFactor)
                                }
                            adapterItems.addAll(textBlocks)
                        }

                        else -> throw NoWhenBranchMatchedException()
                    }
                }

                is Iframe -> {
                    // Iframes and live updates receive the font scale factor as scale, the same
                    // value that text items take as textSize.
                    adapterItems.add(
                        BlockItem.IframeItem(block, scale = fontSizeScaleFactor)
                    )
                }

                is LiveUpdate -> {
                    adapterItems.add(
                        BlockItem.LiveUpdateItem(block, scale = fontSizeScaleFactor)
                    )
                }

                is Cta -> {
                    // BUTTON becomes view type 8 and LINK becomes view type 31; any other Cta type
                    // is dropped without adding an item.
                    when (block.type) {
                        Cta.Type.BUTTON -> adapterItems.add(BlockItem.CtaActionItem(block))
                        Cta.Type.LINK -> adapterItems.add(BlockItem.CtaItem(block))
                        else -> {}
                    }
                }

                is ArticleBlockEntity.Picture -> {
                    adapterItems.add(
                        BlockItem.PictureItem(block.picture)
                    )
                }

                is ArticleBlockEntity.Pictures -> {
                    adapterItems.add(
                        BlockItem.PicturesItem(block.pictures)
                    )
                }

                is Video -> {
                    adapterItems.add(
                        BlockItem.VideoItem(block)
                    )
                }

                is ScoreBoard -> {
                    adapterItems.add(
                        BlockItem.ScoreBoardItem(block)
                    )
                }

                is ArticleBlockEntity.CountHeader -> {
                    // The count comes from the article details rather than from the block itself,
                    // and may be null.
                    val count = details.count

                    adapterItems.add(
                        BlockItem.CountItem(count)
                    )
                }

                is ArticleBlockEntity.Separator -> {
                    // 41 is the separator case in createViewHolder. Passing another style needs a
                    // matching case there, or holder creation throws IllegalArgumentException.
                    adapterItems.add(
                        BlockItem.SeparatorItem(Unit, 41)
                    )
                }

                is Audio -> {
                    // The player autoplays only when the article is unlocked and the adapter
                    // reports no active audio. A locked article, or audioActive set to true, gives
                    // autoPlay false.
                    val showPlayer = !details.isLocked && !adapter.audioActive

                    adapterItems.add(
                        BlockItem.AudioItem(
                            block.audio,
                            autoPlay = showPlayer,
                            article = details,
                        )
                    )
                }

                is RelatedArticle -> {
                    adapterItems.add(
                        BlockItem.RelatedArticleItem(block)
                    )
                }

                is RelatedArticles -> {
                    // The header item is added first and each article follows it, so a block with
                    // three articles gives view types 43, 47, 47, 47 in that order.
                    adapterItems.add(
                        BlockItem.RelatedArticlesItem(block)
                    )
                    val relatedArticles = block.articles.map { BlockItem.RelatedArticleEntryItem(it) }
                    adapterItems.addAll(relatedArticles)
                }

                is RelatedLinks -> {
                    adapterItems.add(
                        BlockItem.RelatedLinksItem(block)
                    )
                }

                is Verbatim -> {
                    // BAR maps to VerbatimItem (46) and BLOCK to VerbatimBlockItem (45); any other
                    // style throws NoWhenBranchMatchedException.
                    when (block.style) {
                        Verbatim.Style.BAR -> adapterItems.add(
                            BlockItem.VerbatimItem(block)
                        )
                        Verbatim.Style.BLOCK -> adapterItems.add(
                            BlockItem.VerbatimBlockItem(block)
                        )
                        else -> throw NoWhenBranchMatchedException()
                    }
                }

                else -> {}
            }

            // The list is empty when the block kind falls to the outer else, when a Cta type is
            // neither BUTTON nor LINK, or when a plain text has no blocks.
            return adapterItems
        }
    }

    var scrollState: ScrollState? = null
    var isScrolling: Boolean = false
    /**
     * Read by createBlockItems when it builds an AudioItem; while true, newly built audio items
     * get autoPlay false.
     */
    var audioActive: Boolean = false
    var items: Any = emptyList<Any>()

    // Inflates the layout of the item's view type, binds its required views and wraps it in its holder.
    fun createViewHolder(block: BlockItem<*>, parentView: LinearLayout): BlockViewHolder {
        // Each case inflates its layout with parentView as parent, resolves the required children
        // and builds the binding by hand. A missing child throws NullPointerException naming the
        // resource. A view type with no case throws IllegalArgumentException.
        return when (block.viewType) {
            // Sponsor row: the name text and logo image are required. The root is cast to
            // ConstraintLayout, so a layout with any other root type fails with
            // ClassCastException.
            0 -> {
                val view = LayoutInflation.inflate(parentView, R.layout.article_block_sponsor, parentView, false)
                val name = ViewLookup.findChildViewById(R.id.article_block_sponsor_name, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_sponsor_name))
                val logo = ViewLookup.findChildViewById(R.id.article_block_sponsor_logo, view) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_sponsor_logo))

                val binding = SponsorBinding(view as ConstraintLayout, logo, name)
                SponsorViewHolder(binding)
            }

            // Live status row: the live indicator view is stored as date, next to the label and a
            // button, and the holder receives liveStatusCallback.
            1 -> {
                val view = LayoutInflation.inflate(parentView, R.layout.article_block_live_status, parentView, false)
                val date = ViewLookup.findChildViewById(R.id.article_block_live_indicator, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_live_indicator))
                val label = ViewLookup.findChildViewById(R.id.article_block_live_label, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_live_label))
                val button = ViewLookup.findChildViewById(R.id.article_block_live_button, view) as MaterialButton?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_live_button))

                val binding = LiveStatusBinding(view as ConstraintLayout, date, label, button)
                LiveStatusViewHolder(binding, liveStatusCallback)
            }

            // Tags row: a single required button, with the holder wired to tagsCallback.
            2 -> {
                val view = LayoutInflation.inflate(parentView, R.layout.article_block_tags, parentView, false)
                val button = ViewLookup.findChildViewById(R.id.article_block_tags_button, view) as MaterialButton?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_tags_button))

                val binding = ButtonLayoutBinding(1, button, view as ConstraintLayout)
                ArticleTagsViewHolder(binding, tagsCallback)
            }

            // Info row: only the item title view is required.
            3 -> {
                val view = LayoutInflation.inflate(parentView, R.layout.article_block_info, parentView, false)
                val title = ViewLookup.findChildViewById(R.id.article_block_item_title, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_item_title))

                val binding = ArticleInfoBinding(view as ConstraintLayout, title, 0)
                ArticleInfoViewHolder(binding)
            }

            // Details row: only the status text is required, and it is wrapped in the shared
            // TextLayoutBinding.
            4 -> {
                val view = LayoutInflation.inflate(parentView, R.layout.article_block_details, parentView, false)
                val text = ViewLookup.findChildViewById(R.id.article_block_status_text, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_status_text))

                val binding = TextLayoutBinding(1, text, view as ConstraintLayout)
                DetailsViewHolder(binding)
            }

            // This case and cases 6 and 8 inflate through LayoutInflater directly with
            // attachToRoot false. Their holders also receive the parent's context.
            5 -> {
                val context = parentView.context
                val view = LayoutInflater.from(parentView.context).inflate(R.layout.article_block_dates, parentView, false)
                val date = ViewLookup.findChildViewById(R.id.article_block_dates_text, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_dates_text))

                val binding = ArticleDateBinding(view as ConstraintLayout, date)
                ArticleDateViewHolder(context, binding)
            }

            // Lead row: the lead text is the only required child, and the holder gets the context
            // along with the binding.
            6 -> {
                val context = parentView.context
                val view = LayoutInflater.from(parentView.context).inflate(R.layout.article_block_lead, parentView, false)
                val text = ViewLookup.findChildViewById(R.id.article_block_lead_text, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_lead_text))

                val binding = ArticleDetailsBinding(view as ConstraintLayout, text)
                ArticleDetailsViewHolder(context, binding)
            }

            // Single picture: caption and credit must be AppCompatTextView, and the image may be
            // any ImageView.
            7 -> {
                val view = LayoutInflation.inflate(parentView, R.layout.article_block_picture, parentView, false)
                val caption = ViewLookup.findChildViewById(R.id.article_block_picture_caption, view) as AppCompatTextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_picture_caption))
                val credit = ViewLookup.findChildViewById(R.id.article_block_picture_credit, view) as AppCompatTextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_picture_credit))
                val image = ViewLookup.findChildViewById(R.id.article_block_picture_image, view) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_picture_image))

                val binding = TripleViewBinding(view as ConstraintLayout, caption, credit, image, 0)
                PictureViewHolder(binding)
            }

            // Child resolution is left to CtaActionBinding.bind instead of the manual lookups used
            // elsewhere. The holder is wired to ctaActionCallback.
            8 -> {
                val context = parentView.context
                val binding = CtaActionBinding.bind(
                    LayoutInflater.from(parentView.context).inflate(R.layout.article_block_cta_action, parentView, false)
                )
                CtaActionViewHolder(context, binding, ctaActionCallback)
            }

            // Text block: the divider is kept as an untyped view with no cast. The root is cast to
            // LinearLayout, not to ConstraintLayout as in most cases.
            10 -> {
                val view = LayoutInflation.inflate(parentView, R.layout.article_block_text, parentView, false)
                val header = ViewLookup.findChildViewById(R.id.article_block_text_header, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_text_header))
                val divider = ViewLookup.findChildViewById(R.id.article_block_text_divider, view)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_text_divider))
                val body = ViewLookup.findChildViewById(R.id.article_block_text_body, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_text_body))

                val binding = TextBlockBinding(view as LinearLayout, header, divider, body)
                TextBlockViewHolder(binding, contentCallback)
            }

            // HTML text and live updates (case 15) both use WebTextBinding and differ only in the
            // holder they build.
            11 -> {
                val binding = WebTextBinding.inflate(LayoutInflater.from(parentView.context), parentView)
                HtmlTextViewHolder(binding, contentCallback)
            }

            // Iframe and video (case 13) both require a VideoEnabledWebView child, but under
            // different IDs and with different bindings.
            12 -> {
                val view = LayoutInflation.inflate(parentView, R.layout.article_block_iframe, parentView, false)
                val webView = ViewLookup.findChildViewById(R.id.article_block_iframe_web_view, view) as VideoEnabledWebView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_iframe_web_view))

                val binding = WebViewLayoutBinding(view as ConstraintLayout, webView, 1)
                IframeViewHolder(binding, contentCallback)
            }

            13 -> {
                val view = LayoutInflation.inflate(parentView, R.layout.article_block_video, parentView, false)
                val webView = ViewLookup.findChildViewById(R.id.article_block_video_web_view, view) as VideoEnabledWebView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_video_web_view))

                val binding = VideoBinding(view as ConstraintLayout, webView)
                VideoViewHolder(binding)
            }

            15 -> {
                val binding = WebTextBinding.inflate(LayoutInflater.from(parentView.context), parentView)
                LiveUpdateViewHolder(binding, contentCallback)
            }

            // Audio block: background and player are kept as untyped views, and the holder gets
            // audioCallback.
            16 -> {
                val view = LayoutInflation.inflate(parentView, R.layout.article_block_audio, parentView, false)
                val background = ViewLookup.findChildViewById(R.id.article_block_audio_background, view)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_audio_background))
                val player = ViewLookup.findChildViewById(R.id.article_block_audio_player, view)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_audio_player))

                val binding = AudioBinding(view as ConstraintLayout, background, player)
                AudioViewHolder(binding, audioCallback)
            }

            // Picture gallery: the caption and credit reuse the IDs of the single-picture layout
            // in case 7, so the same ID names appear in both layouts.
            17 -> {
                val view = LayoutInflation.inflate(parentView, R.layout.article_block_pictures, parentView, false)
                val backgroundImage = ViewLookup.findChildViewById(R.id.article_block_pictures_back, view) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_pictures_back))
                // The card is looked up only to require that it exists; its reference is
                // discarded.
                ViewLookup.findChildViewById(R.id.article_block_pictures_card, view) as CardView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_pictures_card))
                val pictureList = ViewLookup.findChildViewById(R.id.article_block_pictures_list, view) as PrioritySwipeRecyclerView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_pictures_list))
                val caption = ViewLookup.findChildViewById(R.id.article_block_picture_caption, view) as AppCompatTextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_picture_caption))
                val credit = ViewLookup.findChildViewById(R.id.article_block_picture_credit, view) as AppCompatTextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_picture_credit))
                val icon = ViewLookup.findChildViewById(R.id.article_block_pictures_forward, view) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_pictures_forward))

                val binding = PicturesBinding(view as ConstraintLayout, backgroundImage, pictureList, caption, credit, icon)
                PicturesViewHolder(binding)
            }

            // The score board reuses IDs that also appear in other layouts: the live indicator and
            // label of case 1, the status text of case 4 and the item title of case 3.
            20 -> {
                val view = LayoutInflation.inflate(parentView, R.layout.article_block_score_board, parentView, false)
                val backgroundImage = ViewLookup.findChildViewById(R.id.article_block_score_board_background, view) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_score_board_background))
                val dateText = ViewLookup.findChildViewById(R.id.article_block_live_indicator, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_live_indicator))
                val labelText = ViewLookup.findChildViewById(R.id.article_block_live_label, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_live_label))
                // The vs text and the barrier are required to exist but are not passed to the
                // binding.
                ViewLookup.findChildViewById(R.id.article_block_score_board_vs, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_score_board_vs))
                ViewLookup.findChildViewById(R.id.article_block_score_board_barrier, view) as Barrier?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_score_board_barrier))
                val statusText = ViewLookup.findChildViewById(R.id.article_block_status_text, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_status_text))
                val homeLogo = ViewLookup.findChildViewById(R.id.score_board_home_logo, view) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.score_board_home_logo))
                val homeName = ViewLookup.findChildViewById(R.id.score_board_home_name, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.score_board_home_name))
                val homeScore = ViewLookup.findChildViewById(R.id.score_board_home_score, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.score_board_home_score))
                val homeDetail = ViewLookup.findChildViewById(R.id.score_board_home_detail, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.score_board_home_detail))
                val awayLogo = ViewLookup.findChildViewById(R.id.score_board_away_logo, view) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.score_board_away_logo))
                val awayName = ViewLookup.findChildViewById(R.id.score_board_away_name, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.score_board_away_name))
                val awayScore = ViewLookup.findChildViewById(R.id.score_board_away_score, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.score_board_away_score))
                val awayDetail = ViewLookup.findChildViewById(R.id.score_board_away_detail, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.score_board_away_detail))
                val timeText = ViewLookup.findChildViewById(R.id.article_block_time, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_time))
                val titleText = ViewLookup.findChildViewById(R.id.article_block_item_title, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_item_title))

                // Arguments must follow the binding's constructor order: root, background, date,
                // label, status, the four home views, the four away views, time, title.
                val binding = ScoreBoardBinding(
                    view as ConstraintLayout, backgroundImage, dateText, labelText, statusText,
                    homeLogo, homeName, homeScore, homeDetail,
                    awayLogo, awayName, awayScore, awayDetail,
                    timeText, titleText
                )
                ScoreBoardViewHolder(binding)
            }

            // Advertising: the root is passed as both of AdBinding's first two arguments, and the
            // placeholder and content views are each wrapped in their own binding.
            30 -> {
                val binding = AdvertisingBinding.inflate(LayoutInflater.from(parentView.context), parentView)
                AdvertisingViewHolder(
                    AdBinding(binding.root, binding.root, AdPlaceholderBinding(binding.placeholder), adFrame = AdFrameBinding(binding.content)),
                    advertisingCallback,
                )
            }

            // Link-style CTA built through CtaBinding.inflate, with the holder wired to
            // ctaCallback.
            31 -> {
                val binding = CtaBinding.inflate(LayoutInflater.from(parentView.context), parentView)
                CtaViewHolder(binding, ctaCallback)
            }

            // Melody sponsor: only the logo is required, and it must be an AppCompatImageView.
            40 -> {
                val view = LayoutInflation.inflate(parentView, R.layout.article_block_melody_sponsor, parentView, false)
                val logo = ViewLookup.findChildViewById(R.id.article_block_melody_sponsor_logo, view) as AppCompatImageView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_melody_sponsor_logo))

                val binding = ImageLayoutBinding(1, logo, view as ConstraintLayout)
                MelodySponsorViewHolder(binding)
            }

            // Separator: the image and text are required to exist, but the binding keeps only the
            // root.
            41 -> {
                val view = LayoutInflation.inflate(parentView, R.layout.article_block_separator, parentView, false)
                ViewLookup.findChildViewById(R.id.article_block_separator_image, view) as AppCompatImageView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_separator_image))
                ViewLookup.findChildViewById(R.id.article_block_separator_text, view) as AppCompatTextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_separator_text))

                val binding = SeparatorBinding(view as ConstraintLayout)
                SeparatorViewHolder(binding)
            }

            // Related article: the marker is kept as an untyped view, and the label and title as
            // TextViews.
            42 -> {
                val view = LayoutInflation.inflate(parentView, R.layout.article_block_related_article, parentView, false)
                val marker = ViewLookup.findChildViewById(R.id.related_article_marker, view)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.related_article_marker))
                val label = ViewLookup.findChildViewById(R.id.related_article_label, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.related_article_label))
                val title = ViewLookup.findChildViewById(R.id.related_article_title, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.related_article_title))

                val binding = RelatedArticleBinding(view as ConstraintLayout, marker, label, title, 1)
                RelatedArticleViewHolder(binding)
            }

            // The layout root is itself the text view, so no child lookup is done. A null
            // inflation result throws NullPointerException with the message rootView, and a root
            // that is not an AppCompatTextView fails the cast.
            43 -> {
                val view = LayoutInflation.inflate(parentView, R.layout.article_block_related_articles, parentView, false)
                    ?: throw NullPointerException("rootView")

                val binding = RelatedArticlesBinding(view as AppCompatTextView)
                RelatedArticlesViewHolder(binding)
            }

            // Related links: the binding keeps the LinearLayout list container together with the
            // title.
            44 -> {
                val view = LayoutInflation.inflate(parentView, R.layout.article_block_related_links, parentView, false)
                val links = ViewLookup.findChildViewById(R.id.related_links_list, view) as LinearLayout?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.related_links_list))
                val title = ViewLookup.findChildViewById(R.id.related_links_title, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.related_links_title))

                val binding = RelatedLinksBinding(view as ConstraintLayout, links, title, 1)
                RelatedLinksViewHolder(binding)
            }

            // Block-style verbatim (45): the quote icon is only checked for presence, while the
            // quote and author go into the binding.
            45 -> {
                val view = LayoutInflation.inflate(parentView, R.layout.article_block_verbatim, parentView, false)
                val quote = ViewLookup.findChildViewById(R.id.verbatim_quote, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.verbatim_quote))
                ViewLookup.findChildViewById(R.id.verbatim_quote_icon, view) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.verbatim_quote_icon))
                val author = ViewLookup.findChildViewById(R.id.verbatim_author, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.verbatim_author))

                val binding = VerbatimBlockBinding(view as ConstraintLayout, quote, author)
                VerbatimBlockViewHolder(binding)
            }

            // Bar-style verbatim (46) reuses TripleViewBinding, the same binding type as case 7,
            // placing quote, bar and author in its three view slots.
            46 -> {
                val view = LayoutInflation.inflate(parentView, R.layout.article_block_verbatim_bar, parentView, false)
                val quote = ViewLookup.findChildViewById(R.id.verbatim_bar_quote, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.verbatim_bar_quote))
                val bar = ViewLookup.findChildViewById(R.id.verbatim_bar, view)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.verbatim_bar))
                val author = ViewLookup.findChildViewById(R.id.verbatim_bar_author, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.verbatim_bar_author))

                val binding = TripleViewBinding(view as ConstraintLayout, quote, bar, author, 1)
                VerbatimViewHolder(binding)
            }

            // Entry rows of a related-articles group, built through
            // RelatedArticleEntryBinding.inflate with parentView.
            47 -> {
                val binding = RelatedArticleEntryBinding.inflate(LayoutInflater.from(parentView.context), parentView)
                RelatedArticleEntryViewHolder(binding)
            }

            // Count header: the close text is held as subtitle and the open button as button. The
            // holder gets both audioCallback and headerCallback.
            100 -> {
                val view = LayoutInflation.inflate(parentView, R.layout.article_block_count_header, parentView, false)
                val countText = ViewLookup.findChildViewById(R.id.article_block_count_text, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_count_text))
                val subtitle = ViewLookup.findChildViewById(R.id.article_block_count_close, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_count_close))
                val button = ViewLookup.findChildViewById(R.id.article_block_count_open, view) as MaterialButton?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_count_open))
                val title = ViewLookup.findChildViewById(R.id.article_block_item_title, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_item_title))

                val binding = CountHeaderBinding(view as ConstraintLayout, countText, subtitle, button, title)
                CountHeaderViewHolder(binding, audioCallback, headerCallback)
            }

            // Row for the single Loader item, built through LoaderBinding.inflate.
            101 -> {
                val binding = LoaderBinding.inflate(LayoutInflater.from(parentView.context), parentView)
                LoaderViewHolder(binding)
            }

            else -> throw IllegalArgumentException("Unknown view type ${block.viewType}")
        }
    }
}
