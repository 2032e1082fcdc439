package callbacks

import app.handlers.ArticleOnClickHandler
import com.midezo.kmm.logic.advertising.AdvertisingEntity
import com.midezo.kmm.logic.article.ArticleBlockEntity
import com.midezo.kmm.logic.article.ArticleEntity

/** The callbacks ArticleBlockAdapter hands to the holders of each interactive row kind. */
interface ArticleCallbacks {
    /** The live row's button; its tap is not handled (ArticleSubscriptionClickListener's last kind). */
    interface LiveStatusCallback { fun onArticleClick(article: ArticleEntity) = Unit }
    fun interface TagsCallback : ArticleOnClickHandler.OnTopicClickListener
    interface CtaActionCallback
    /** Told of a tap on an article's ad; the tap is not handled, as in the feed. */
    interface AdvertisingCallback : (AdvertisingEntity) -> Unit {
        override fun invoke(advertising: AdvertisingEntity) = Unit
    }
    /** Told of a tap on a row's audio or pager control; the tap is not handled, as for ads. */
    interface AudioCallback : () -> Unit {
        override fun invoke() = Unit
    }
    /** The pager row's control; like the audio control, its tap is not handled. */
    interface HeaderCallback : AudioCallback
    interface ContentCallback
    /** The CTA button; its tap is not handled (ArticleRecyclerClickListener kind 1). */
    interface CtaCallback { fun onCtaClick(cta: ArticleBlockEntity.Cta) = Unit }
}
