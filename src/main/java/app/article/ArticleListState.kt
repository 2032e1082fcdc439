package app.article

/** An article list's state of another version, as the menu's handlers copy it. */
data class ArticleListState(
    val isLoading: Boolean,
    val isRefreshing: Boolean,
    val items: List<Any?>,
    val error: Throwable?,
    val page: Int,
    val isEndReached: Boolean,
)
