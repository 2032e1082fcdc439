package com.midezo.kmm.logic.story

import app.persistence.getList
import com.midezo.kmm.logic.ResultWrapper
import fr.priralin.kmm.core.cache.CacheResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.builtins.serializer
import stories.ResultFlowAdapter
import stories.emitError
import stories.getStories
import stories.markStoryAsRead

/** The stories, and the ones the reader has read (kept on the device). */
class StoryManager(dependencies: StoryDependencies) {
    val dataSource = dependencies.storyDataSource
    val storage = dependencies.preferenceStorage

    /** The stories, each marked read when the reader has read it; a failure ends as one CacheFailure. */
    fun getStoriesFlow(): Flow<CacheResult<ResultWrapper.DataResult<List<StoryEntity>>>> = flow<CacheResult<ResultWrapper.DataResult<List<StoryEntity>>>> {
        val result = getStories()
        val read = storage.getList(KEY_READ_STORIES, String.serializer())
        emit(CacheResult.FreshSuccess(false, false, result.map { stories -> stories.map { if (it.storyId() in read) it.markedAsRead() else it } }))
    }.catch { emitError(it) }

    /** Keeps [story] as read, and gives it marked read. */
    fun markAsRead(story: StoryEntity.Article): Flow<CacheResult<ResultWrapper.DataResult<StoryEntity>>> =
        ResultFlowAdapter(flow { markStoryAsRead(this, story) })

    private companion object {
        const val KEY_READ_STORIES = "LPK_DATA_StoryManager.KEY_READ_STORIES"
    }
}
