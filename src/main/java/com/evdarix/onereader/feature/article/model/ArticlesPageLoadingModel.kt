/*
 * Stateless ArticlesPageAdapter entry of fixed type PageItemType.LOADING that carries no data.
 */
package com.evdarix.onereader.feature.article.model

import app.article.ArticlesPageAdapter
import app.article.ArticlesPageAdapter.PageItemType

class ArticlesPageLoadingModel : ArticlesPageAdapter.PageItem(PageItemType.LOADING)
