package com.midezo.kmm.logic.comment

import fr.priralin.kmm.core.cache.CacheStore

import comments.CommentsStatusClient

/**
 * Visible only inside this module; it pairs a cache store with the status client.
 */
internal class CommentsRepository(
    private val cacheManager: CacheStore,
    private val commentsDataSource: CommentsStatusClient
)
