/*
 * Holds the image, reading time, title and flags shown by ArticleAdapter's next-article item.
 */
package com.evdarix.onereader.feature.article.model

import app.article.ArticleAdapter
import com.evdarix.onereader.data.article.ImageContent

data class NextArticleModel(
    val imageContent: ImageContent?,
    val isFaceCropEnabled: Boolean,
    val readingTime: String?,
    val title: String?,
    val isAdvertisement: Boolean?
) : ArticleAdapter.ArticleItem(ArticleAdapter.ItemType.NEXT_ARTICLE)
