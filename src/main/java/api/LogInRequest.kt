package api

import com.midezo.kmm.data.ResultDTO
import com.midezo.kmm.data.profile.SessionDTO
import io.ktor.http.HttpMethod
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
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
        val body = buildJsonObject {
            put("email", email)
            put("password", password)
        }
        val result = api.send(HttpMethod.Post, PATH, ResultDTO.DataResultDTO.serializer(SessionDTO.serializer()), body = body)
        collector.emit(result.data ?: throw ApiException(ApiException.Kind.SERVER, message = "$PATH: no session"))
    }

    companion object {
        const val PATH = "v1/auth/login"
    }
}
