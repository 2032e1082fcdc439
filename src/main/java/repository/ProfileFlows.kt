package repository

import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.universe.UniverseBlockEntity
import com.midezo.kmm.logic.user.ProfileEntity
import com.midezo.kmm.logic.user.UserRepository
import fr.priralin.kmm.core.cache.CacheResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import app.ui.wrappers.ResultMapper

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
        @Suppress("UNCHECKED_CAST")
        val visible = { blocks: List<UniverseBlockEntity> -> ResultMapper<ProfileEntity?, List<UniverseBlockEntity>>(profile, 2)(blocks) as List<UniverseBlockEntity> }
        when (result) {
            is CacheResult.CacheSuccess -> result.copy(value = result.value.copy(data = visible(result.value.data)))
            is CacheResult.FreshSuccess -> result.copy(value = result.value.copy(data = visible(result.value.data)))
            is CacheResult.CacheFailure -> result
        }
    }
