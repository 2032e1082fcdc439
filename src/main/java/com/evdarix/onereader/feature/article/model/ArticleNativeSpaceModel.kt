/*
 * Content-free ArticleAdapter item whose type defaults to EMPTY_BOTTOM_PADDING unless the caller
 * passes another.
 */
package com.evdarix.onereader.feature.article.model

import app.article.ArticleAdapter.ArticleItem
import app.article.ArticleAdapter.ItemType

data class ArticleNativeSpaceModel(
    override var type: ItemType = ItemType.EMPTY_BOTTOM_PADDING
) : ArticleItem(type)
