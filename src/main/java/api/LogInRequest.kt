package api

import kotlinx.coroutines.flow.FlowCollector
import rest.RestClient

/**
 * The login request (POST v1/auth/login on the user service): emits the session it answers.
 *
 * @throws ApiException when the email and password are refused or the service fails.
 */
class LogInRequest(
    private val api: RestClient,
    private val email: String,
    private val password: String,
    completion: Any?,
) : suspend (FlowCollector<Any?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>) {
        collector.emit(api.openSession(PATH, email, password))
    }

    companion object {
        const val PATH = "v1/auth/login"
    }
}
