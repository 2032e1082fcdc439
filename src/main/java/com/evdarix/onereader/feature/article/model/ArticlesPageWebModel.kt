/*
 * Carries a URL as a web-type page item for ArticlesPageAdapter.
 */
package com.evdarix.onereader.feature.article.model

import app.article.ArticlesPageAdapter

data class ArticlesPageWebModel(
    val url: String
) : ArticlesPageAdapter.PageItem(ArticlesPageAdapter.PageItemType.WEB)
