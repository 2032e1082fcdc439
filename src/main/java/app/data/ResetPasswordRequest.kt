package app.data

import com.midezo.kmm.data.ResultDTO
import io.ktor.http.HttpMethod
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import rest.RestClient

/**
 * Asks the user service for a mail with a link to choose a new password (POST
 * v1/auth/password-reset); the answer is the same whether or not an account uses the email.
 *
 * @throws api.ApiException when the service refuses the request or fails.
 */
class ResetPasswordRequest(
    private val dataSource: RestClient,
    private val email: String,
    completion: Any?,
) : suspend (FlowCollector<Any?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>) {
        val body = buildJsonObject { put("email", email) }
        collector.emit(dataSource.send(HttpMethod.Post, PATH, ResultDTO.NoDataResultDTO.serializer(), body = body))
    }

    companion object {
        const val PATH = "v1/auth/password-reset"
    }
}
