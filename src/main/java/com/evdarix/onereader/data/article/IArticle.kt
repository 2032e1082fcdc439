package com.evdarix.onereader.data.article

/** An article of an issue, native (text blocks) or web (a page). */
interface IArticle {
    enum class Layout { SMALL, BIG }

    val id: String?
    val title: String?
    val subtitle: String?
    val surTitle: String?
    val preview: String?
    val rubric: String?
    val author: String?
    val readingTime: String?
    val images: Map<ArticleImageType, ArticleImage>
    val isBigImage: Boolean
    val firstPage: Int
    val lastPage: Int
    var isBookmarked: Boolean?
    val issue: ArticleIssue?
    val isAdvertisement: Boolean
    var forceLayout: Layout?
    val textToPlayFileUrl: String?
}
