/*
 * Wraps one non-null ImageContent and a face-crop flag as an ArticleAdapter item fixed to
 * ItemType.IMAGE.
 */
package com.evdarix.onereader.feature.article.model

import app.article.ArticleAdapter.ArticleItem
import app.article.ArticleAdapter.ItemType
import com.evdarix.onereader.data.article.ImageContent

data class ArticleNativeImageModel(
    val imageContent: ImageContent,
    val isFaceCropEnabled: Boolean
) : ArticleItem(type = ItemType.IMAGE)
