/*
 * A NATIVE ArticlesPageAdapter page holding a list of ArticleAdapter items, which is empty when
 * none are passed.
 */
package com.evdarix.onereader.feature.article.model

import app.article.ArticleAdapter
import app.article.ArticlesPageAdapter
import app.article.ArticlesPageAdapter.PageItemType

data class ArticlesPageNativeModel(
    val components: List<ArticleAdapter.ArticleItem> = emptyList()
) : ArticlesPageAdapter.PageItem(PageItemType.NATIVE)
