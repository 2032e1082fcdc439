/*
 * Groups a list of ArticleAdapter items into one item of fixed type ItemType.SECTION.
 */
package com.evdarix.onereader.feature.article.model

import app.article.ArticleAdapter.ArticleItem
import app.article.ArticleAdapter.ItemType

data class ArticleNativeSectionModel(
    val items: List<ArticleItem>
) : ArticleItem(type = ItemType.SECTION)
