package com.midezo.kmm.logic.topic

import fr.priralin.kmm.core.cache.CacheResult
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import strategy.CacheStrategy

/** Every answer of the topic preferences, until the flow ends. */
fun TopicManager.preferences(): List<CacheResult<*>> = runBlocking { getTopicPreferences(CacheStrategy.JUST_ASYNC).toList() }
