package callbacks

import app.handlers.ArticleOnClickHandler
import com.midezo.kmm.logic.advertising.AdvertisingEntity

/** The callbacks ArticleBlockAdapter hands to the holders of each interactive row kind. */
interface ArticleCallbacks {
    interface LiveStatusCallback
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
    interface CtaCallback
}
