package core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import api.ApiException
import app.account.ActionHandler
import app.logging.LoggerProvider
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.user.ProfileEntity
import com.midezo.kmm.logic.user.UserRepository
import kit.Kit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * The logged-in user's profile, shared by the screens. [refresh] fetches it from the user
 * service; until the first refresh ends, [enabledFlow] is false.
 */
open class ProfileViewModel(
    application: Application,
    private val repository: () -> UserRepository,
) : AndroidViewModel(application) {

    constructor(application: Application) : this(application, { Kit.get().userRepository })

    /** False until the first refresh has ended, with or without a profile. */
    val enabledFlow = MutableStateFlow(false)

    /** The profile, null when no user is logged in. */
    val profileFlow = MutableStateFlow<ProfileEntity?>(null)

    /** The profile as the edit form holds it. */
    val profileStateFlow: kotlinx.coroutines.flow.Flow<app.profile.EditedProfile?>
        get() = kotlinx.coroutines.flow.flow { profileFlow.collect { emit(it?.let(app.profile.EditedProfile::of)) } }

    /** Errors of the refreshes; an expired session comes as ApiException SESSION_EXPIRED. */
    val errorFlow: SharedFlow<Throwable> get() = errors
    private val errors = MutableSharedFlow<Throwable>(extraBufferCapacity = 8, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /** True once a refresh has found no user (logged out). */
    val loggedOutState = MutableStateFlow(false)

    /** False once the session has expired: refreshing again cannot succeed until the user logs in. */
    val retryableFlow = MutableStateFlow(true)

    /** Reports a refresh error to [errorFlow]. */
    suspend fun reportError(error: Throwable) = errors.emit(error)

    fun refresh() {
        // The profile last fetched (a login's or sign-up's) is held at once; the fetch updates it.
        repository().cachedProfile()?.let { profileFlow.value = it }
        viewModelScope.launch {
            try {
                val profile = repository().getProfile()
                // Sets the profile and logs the paywall SDK's user in or out.
                ActionHandler(this@ProfileViewModel, 2)(ResultWrapper.DataResult.create(profile))
                retryableFlow.value = true
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                LoggerProvider.logger.error("[ProfileViewModel] refreshProfile: onEachError", e)
                if (e is ApiException && e.kind == ApiException.Kind.SESSION_EXPIRED) {
                    ActionHandler(this@ProfileViewModel, 2)(ResultWrapper.DataResult.create(null))
                    retryableFlow.value = false
                }
                errors.emit(e)
            } finally {
                enabledFlow.value = true
            }
        }
    }

    /** [refresh] under the name the profile screens use. */
    fun refreshProfile(force: Boolean = false) = refresh()
}
