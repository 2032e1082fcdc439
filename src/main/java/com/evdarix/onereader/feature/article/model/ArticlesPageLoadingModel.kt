package com.evdarix.onereader.feature.article.model

import app.article2.ArticlesPageAdapter
import app.article2.ArticlesPageAdapter.PageItemType

/**
 * Has no properties, and a data class needs at least one, so this stays plain.
 */
class ArticlesPageLoadingModel : ArticlesPageAdapter.PageItem(PageItemType.LOADING)
