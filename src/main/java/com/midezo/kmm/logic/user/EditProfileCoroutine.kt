/*
 * Submits a profile edit and converts the response with ProfileConverter. The result is written to
 * the cache under a fixed profile key, then emitted to the collector.
 */
package com.midezo.kmm.logic.user

import com.midezo.kmm.logic.ResultWrapper
import kotlinx.coroutines.flow.FlowCollector

internal class EditProfileCoroutine(
    private val manager: ProfileManager,
    private val value1: String,
    private val value2: String,
    private val value3: String,
    private val value4: String,
    private val value5: String,
    private val value6: String,
    private val value7: String,
    private val value8: String,
    private val value9: String
) {
    suspend operator fun invoke(collector: FlowCollector<ResultWrapper<ProfileEntity>>) {
        // The nine values are positional and all typed String, so swapping two of them still
        // compiles.
        val result = manager.profileDataSource.editProfile(value1, value2, value3, value4, value5, value6, value7, value8, value9)
            .toDataResult(ProfileConverter)
        // If this cache write throws, the emit below never runs.
        manager.cacheManager.writeCacheData(
            "LPK_SESSION_ProfileManager.KEY_PROFILE", result,
            ResultWrapper.DataResult.serializer(ProfileEntity.serializer()))
        collector.emit(result)
    }
}
