package app.handlers

/** Clicks on an article's parts. */
interface ArticleOnClickHandler {
    fun interface OnTopicClickListener {
        fun onTopicOrTagClick(topic: String)
    }
}
