/*
 * Sends one sign-up request for the authentication view model, using the same pipeline as log-in.
 * SignUpRequest and UrlMovementMethod take the place of the log-in request and wrapper. The result
 * goes through the same kind-0 failure and value handlers, and authCompleted is set on start.
 */
package app.ui.wrappers

import api.SignUpRequest
import fetch.FetchPolicy
import flows.FlowOperators
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationViewModel
import fr.priralin.kmm.core.cache.CacheFailureCatch
import fr.priralin.kmm.core.cache.CacheFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import repository.UrlMovementMethod
import app.cache.strategy.CachableMapFlow

class SignUpCoroutine(private val viewModel: AuthenticationViewModel) {
    suspend operator fun invoke() {
        // The email and password are read once per call, so edits made while the request runs are
        // not sent.
        val email = viewModel.emailState.value
        val password = viewModel.passwordState.value
        val repository = viewModel.authRepository
        val api = repository.api
        val cachable = FlowOperators.wrap(
            UrlMovementMethod(repository, null),
            CachableMapFlow(flow(SignUpRequest(api, email, password, null))).catch(CacheFailureCatch(3, null)),
        )

        // Because the value handler is ResultHandler kind 0, a successful sign-up leaves the auth
        // state as LoggedIn with the returned profile.
        val authFlow = CacheFlow(
            cachable,
            FetchPolicy.JUST_ASYNC,
        )
            .onFailure(ResultMapper<AuthenticationViewModel, Throwable>(viewModel, 0))
            // SafeResultHandler kind 0 once it compiles; a new account has no subscription either way.
            .onValue(ResultHandler(viewModel, 0))
            // Flag the request as started before anything is emitted.
            .onStart { viewModel.authCompleted.update { true } }
        FlowOperators.collectFlow(authFlow)
    }
}
