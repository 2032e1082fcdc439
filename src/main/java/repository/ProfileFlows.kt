package repository

import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.universe.UniverseBlockEntity
import com.midezo.kmm.logic.user.ProfileEntity
import com.midezo.kmm.logic.user.UserRepository
import fr.priralin.kmm.core.cache.CacheResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

/** The last known profile of the user, once; null when nobody is logged in. */
@Suppress("FunctionName")
fun ProfileResultFlow(profileManager: UserRepository): Flow<ProfileEntity?> = flow { emit(profileManager.cachedProfile()) }

/** A profile that cannot be read counts as no profile. The arguments are the decompiled lambda's arity and completion. */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun ProfileCatchHandler(arity: Int, completion: Any?): suspend FlowCollector<ProfileEntity?>.(Throwable) -> Unit = { emit(null) }

/**
 * Keeps the blocks the user may see (by their visibility). The arguments are the decompiled
 * lambda's arity and completion.
 */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun UniverseProfileMerge(arity: Int, completion: Any?):
    suspend (CacheResult<ResultWrapper.PaginatedResult<List<UniverseBlockEntity>>>, ProfileEntity?) -> CacheResult<ResultWrapper.PaginatedResult<List<UniverseBlockEntity>>> =
    { result, profile ->
        val visible = { block: UniverseBlockEntity -> isVisible(block.visibility, profile) }
        when (result) {
            is CacheResult.CacheSuccess -> result.copy(value = result.value.copy(data = result.value.data.filter(visible)))
            is CacheResult.FreshSuccess -> result.copy(value = result.value.copy(data = result.value.data.filter(visible)))
            is CacheResult.CacheFailure -> result
        }
    }

/** Whether a block of [visibility] is shown to the user of [profile] (null: anonymous). */
fun isVisible(visibility: UniverseBlockEntity.Visibility, profile: ProfileEntity?): Boolean {
    val anonymous = profile == null
    val subscribed = profile?.hasActiveSubscription() ?: false
    return when (visibility) {
        UniverseBlockEntity.Visibility.ALL -> true
        UniverseBlockEntity.Visibility.ANONYMOUS_ONLY -> anonymous
        UniverseBlockEntity.Visibility.CONNECTED_ONLY -> !anonymous
        UniverseBlockEntity.Visibility.NON_SUBSCRIBERS -> !subscribed
        UniverseBlockEntity.Visibility.CONNECTED_NON_SUBSCRIBERS -> !anonymous && !subscribed
        UniverseBlockEntity.Visibility.SUBSCRIBERS -> subscribed
    }
}
