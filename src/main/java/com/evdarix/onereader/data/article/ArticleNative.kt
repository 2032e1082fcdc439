/*
 * Holds an article whose body is a list of ArticleNativeContent items, together with the shared
 * IArticle metadata, and offers no text-to-play file.
 */
package com.evdarix.onereader.data.article

import java.util.EnumMap

data class ArticleNative(

    val contents: List<ArticleNativeContent>? = null,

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
    override val isAdvertisement: Boolean = false,
    override var forceLayout: IArticle.Layout? = null,
    val wordCount: Int? = null,
) : IArticle {

    /**
     * Declared in the class body rather than the constructor, so it is always null and is left out
     * of equals, hashCode, copy and toString.
     */
    override val textToPlayFileUrl: String? = null
}
