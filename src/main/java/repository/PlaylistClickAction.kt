package repository

import com.midezo.kmm.data.profile.SessionDTO
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.user.UserRepository
import fr.priralin.kmm.core.cache.CacheResult
import kotlinx.coroutines.CancellationException

/**
 * The step after a login or a sign-up: keeps the session the user service answered and loads the
 * user's profile with it, answered as a DataResult. A failure passes on unchanged, and one of the
 * profile request becomes a failure.
 */
class PlaylistClickAction(
    private val repository: UserRepository,
    completion: Any?,
) : suspend (CacheResult<Any?>) -> CacheResult<Any?> {
    override suspend fun invoke(result: CacheResult<Any?>): CacheResult<Any?> {
        if (result is CacheResult.CacheFailure) return result
        return try {
            val profile = repository.openSession(result.value() as SessionDTO)
            CacheResult.FreshSuccess(result.isTransient, false, ResultWrapper.DataResult.create(profile))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            CacheResult.CacheFailure(false, false, e)
        }
    }
}

/** The same step after a sign-up. */
typealias UrlMovementMethod = PlaylistClickAction
