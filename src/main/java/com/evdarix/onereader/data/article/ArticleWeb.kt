/*
 * Describes an article loaded from a URL, with the same IArticle metadata as the native form, and
 * reuses that URL as its text-to-play location.
 */
package com.evdarix.onereader.data.article

import java.util.EnumMap

data class ArticleWeb(
    val url: String,

    override val id: String? = null,
    override val title: String? = null,
    override val subtitle: String? = null,
    override val surTitle: String? = null,
    override val preview: String? = null,
    override val rubric: String? = null,
    override val author: String? = null,
    override val readingTime: String? = null,

    override val images: Map<ArticleImageType, ArticleImage> = EnumMap(ArticleImageType::class.java),
    override val isBigImage: Boolean = false,
    override val firstPage: Int,
    override val lastPage: Int,
    override var isBookmarked: Boolean? = null,
    override val issue: ArticleIssue?,
    override var forceLayout: IArticle.Layout? = null,
    override val isAdvertisement: Boolean = false,
) : IArticle {

    /**
     * As a body property it is left out of equals and hashCode, yet copy still sets it again from
     * the new url.
     */
    override val textToPlayFileUrl: String? = this.url
}
