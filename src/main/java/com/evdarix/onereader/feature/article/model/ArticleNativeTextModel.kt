/*
 * Holds one non-null string as an ArticleAdapter item whose ItemType the caller chooses.
 */
package com.evdarix.onereader.feature.article.model

import app.article.ArticleAdapter
import app.article.ArticleAdapter.ItemType

data class ArticleNativeTextModel(
    val content: String,
    override var type: ItemType
) : ArticleAdapter.ArticleItem(type)
