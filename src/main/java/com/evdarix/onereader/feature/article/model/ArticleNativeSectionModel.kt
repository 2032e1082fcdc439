package com.evdarix.onereader.feature.article.model

import app.article2.ArticleAdapter.ArticleItem
import app.article2.ArticleAdapter.ItemType

/**
 * One SECTION entry wrapping nested items; nothing here rejects an empty list.
 */
data class ArticleNativeSectionModel(
    val items: List<ArticleItem>
) : ArticleItem(type = ItemType.SECTION)
