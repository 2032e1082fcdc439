package api

import kotlinx.coroutines.flow.FlowCollector
import rest.RestClient

/**
 * The sign-up request (POST v1/users on the user service): creates the account and emits the
 * session it answers.
 *
 * @throws ApiException when the account is refused (email taken, password too short) or the
 * service fails.
 */
class SignUpRequest(
    private val api: RestClient,
    private val email: String,
    private val password: String,
    completion: Any?,
) : suspend (FlowCollector<Any?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>) {
        collector.emit(api.openSession(PATH, email, password))
    }

    companion object {
        const val PATH = "v1/users"
    }
}
