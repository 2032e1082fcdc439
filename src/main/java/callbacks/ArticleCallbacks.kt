package callbacks

import app.handlers.ArticleOnClickHandler

/** The callbacks ArticleBlockAdapter hands to the holders of each interactive row kind. */
interface ArticleCallbacks {
    interface LiveStatusCallback
    fun interface TagsCallback : ArticleOnClickHandler.OnTopicClickListener
    interface CtaActionCallback
    interface AdvertisingCallback
    interface AudioCallback
    interface HeaderCallback
    interface ContentCallback
    interface CtaCallback
}
