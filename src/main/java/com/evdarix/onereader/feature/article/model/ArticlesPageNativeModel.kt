package com.evdarix.onereader.feature.article.model

import app.article2.ArticleAdapter
import app.article2.ArticlesPageAdapter
import app.article2.ArticlesPageAdapter.PageItemType

/**
 * Defaults to no components, so an empty native page can be built.
 */
data class ArticlesPageNativeModel(
    val components: List<ArticleAdapter.ArticleItem> = emptyList()
) : ArticlesPageAdapter.PageItem(PageItemType.NATIVE)
