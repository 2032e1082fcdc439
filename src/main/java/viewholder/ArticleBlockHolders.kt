/*
 * Gives ArticleBlockAdapter's holder names to the binder and holder types of app.article.blocks.
 * Each alias is only a second name: no type is created, and an alias and its target can be used in
 * place of each other. The names don't always follow the targets, so check the target before
 * changing a holder.
 */
package viewholder

import app.article.blocks.ArticleDetailsBinder
import app.article.blocks.ArticleLeadBinder
import app.article.blocks.ArticleTitleBinder
import app.article.blocks.ButtonCtaBinder
import app.article.blocks.CtaBinder
import app.article.blocks.DatesBinder
import app.article.blocks.EmptyBinder
import app.article.blocks.GalleryBinder
import app.article.blocks.LiveStatusBinder
import app.article.blocks.PagerBinder
import app.article.blocks.PictureBinder
import app.article.blocks.RelatedArticleBinder
import app.article.blocks.RelatedArticlesBinder
import app.article.blocks.RelatedLinksBinder
import app.article.blocks.ScoreBoardBinder
import app.article.blocks.SponsorBinder
import app.article.blocks.SponsorLogoBinder
import app.article.blocks.TextBlockViewHolder
import app.article.blocks.TopicButtonBinder
import app.article.blocks.VerbatimBinder
import app.article.blocks.VideoBlockViewHolder

// ArticleBlockAdapter's names for the binders in app.article.blocks.
typealias SponsorViewHolder = SponsorBinder
typealias LiveStatusViewHolder = LiveStatusBinder
typealias ArticleTagsViewHolder = TopicButtonBinder
typealias ArticleInfoViewHolder = ArticleTitleBinder
typealias DetailsViewHolder = ArticleDetailsBinder
typealias ArticleDateViewHolder = DatesBinder
/**
 * ArticleDetailsViewHolder names ArticleLeadBinder, while DetailsViewHolder above names
 * ArticleDetailsBinder.
 */
typealias ArticleDetailsViewHolder = ArticleLeadBinder
typealias PictureViewHolder = PictureBinder
typealias CtaActionViewHolder = CtaBinder
typealias VideoViewHolder = VideoBlockViewHolder
typealias PicturesViewHolder = GalleryBinder
typealias ScoreBoardViewHolder = ScoreBoardBinder
typealias CtaViewHolder = ButtonCtaBinder
typealias MelodySponsorViewHolder = SponsorLogoBinder
/**
 * SeparatorViewHolder and LoaderViewHolder are both EmptyBinder, so code that tells holders apart
 * by type can't tell these two apart.
 */
typealias SeparatorViewHolder = EmptyBinder
typealias LoaderViewHolder = EmptyBinder
typealias RelatedArticleViewHolder = RelatedArticleBinder
typealias RelatedArticlesViewHolder = RelatedArticlesBinder
typealias RelatedLinksViewHolder = RelatedLinksBinder
/**
 * VerbatimBlockViewHolder and VerbatimViewHolder name two different types: TextBlockViewHolder and
 * VerbatimBinder.
 */
typealias VerbatimBlockViewHolder = TextBlockViewHolder
typealias VerbatimViewHolder = VerbatimBinder
typealias CountHeaderViewHolder = PagerBinder
