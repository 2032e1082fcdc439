package com.evdarix.onereader.feature.article.model

import app.article2.ArticleAdapter.ArticleItem
import app.article2.ArticleAdapter.ItemType

/**
 * Defaults to bottom padding, though callers may pass another item type.
 */
data class ArticleNativeSpaceModel(
    override var type: ItemType = ItemType.EMPTY_BOTTOM_PADDING
) : ArticleItem(type)
