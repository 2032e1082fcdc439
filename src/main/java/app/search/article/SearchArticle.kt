package app.search.article

/**
 * An article of an issue's summary: [mid] is its id in summary.json, [href] the absolute path of
 * its page (null when it has none), [firstPage]..[lastPage] the pages it spans.
 */
data class SearchArticle(
    val mid: String,
    val title: String?,
    val subtitle: String?,
    val rubric: String?,
    val readingTime: Int?,
    val href: String?,
    val thumbnail: String?,
    val firstPage: Int,
    val lastPage: Int,
    val issueTitle: String?,
    val issueSubtitle: String?,
    val isAdvertisement: Boolean,
)
