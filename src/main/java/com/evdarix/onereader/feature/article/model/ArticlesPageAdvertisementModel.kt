/*
 * ArticlesPageAdapter entry of type ADVERT, holding a non-null image string with its width and
 * height.
 */
package com.evdarix.onereader.feature.article.model

import app.article.ArticlesPageAdapter
import app.article.ArticlesPageAdapter.PageItemType

data class ArticlesPageAdvertisementModel(
    val image: String,
    val width: Int,
    val height: Int
) : ArticlesPageAdapter.PageItem(PageItemType.ADVERT)
