/*
 * Holds the email being edited and sends a password reset for it on request. resetPassword reads
 * the current email and builds a request flow on the lazily created account repository. It routes
 * failures through an error handler, then collects the result through a cache flow whose failure
 * and value callbacks report back to this view model.
 */
package app.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cache.CacheStrategy
import app.data.ResetPasswordRequest
import app.repository.AccountRepository
import app.repository.ResetPasswordErrorHandler
import app.repository.ResetPasswordResultFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class ChangePasswordViewModel : ViewModel() {
    /**
     * The repository is created on first access in resetPassword, which casts it to
     * AccountRepository.
     */
    val repositoryLazy = lazy(RepositoryInitializer(0))

    val emailState = MutableStateFlow("")
    val emailFlow = emailState.asStateFlow()
    val eventFlow = MutableSharedFlow<Unit>()

    /** The reset requests' failures. */
    val errorFlow = MutableSharedFlow<Throwable>(extraBufferCapacity = 1)

    init {
        eventFlow.asSharedFlow()
    }

    fun resetPassword() {
        viewModelScope.launch {
            val email = emailState.value
            val repository = repositoryLazy.value as AccountRepository
            // The email is captured once when the coroutine starts, so edits made after this point
            // do not change the request.
            val requestFlow = flow(ResetPasswordRequest(repository.dataSource, email, null))
            val resultFlow = ResetPasswordResultFlow(requestFlow).catch(ResetPasswordErrorHandler(3, null))
            fr.priralin.kmm.core.cache.CacheFlow(resultFlow, CacheStrategy.JUST_ASYNC)
                .onFailure(ResetPasswordResultHandler(this@ChangePasswordViewModel, 0))
                .onValue(ResetPasswordResultHandler(this@ChangePasswordViewModel, 1))
                .collect()
        }
    }
}
