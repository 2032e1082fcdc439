package com.midezo.kmm.logic.article

import fr.priralin.kmm.core.cache.CacheStore

/**
 * The articles: ServiceLocator.articleRepository. It holds the cache its favourites are kept in;
 * its operations (favourites, details, search) come in with the article screens.
 */
class ArticleManager(val cacheStore: CacheStore)
