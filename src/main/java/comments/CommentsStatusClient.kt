package comments

import com.midezo.kmm.data.comment.CommentsStatusResponseDTO
import app.core.CoreModule
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.takeFrom
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.URLBuilder
import io.ktor.http.appendPathSegments
import io.ktor.http.takeFrom
import kotlinx.serialization.SerializationException
import app.logging.LoggerProvider
import network.ApiException
import app.topic.network.ClientException
import rest.RestClient
import settings.ArticleSettings

/**
 * Fetches the comment status for one article uid, retrying once after a token refresh when the
 * failure is an authentication error.
 */
class CommentsStatusClient(val commentsRestClient: RestClient) {
    suspend fun fetchStatus(uid: String): CommentsStatusResponseDTO {
        val queryMap = mapOf(
            "shortname" to ArticleSettings.get().shortname(),
            "uid" to uid,
            "noHtml" to "false"
        )
        val contentType = ContentType.Application.Json
        val headers = emptyMap<String, Any?>()
        val endpoint = URLBuilder(commentsRestClient.baseUrl)
            .apply { appendPathSegments("/embed/comments") }
            .buildString()
        commentsRestClient.ensureInitialized()

        val response = commentsRestClient.httpClient.get {
            header(HttpHeaders.ContentType, contentType)
            commentsRestClient.addDefaultHeaders(this)
            for ((key, value) in headers) {
                if (value != null) {
                    header(key, value)
                }
            }
            // Auth headers are added after the default and extra headers, and customizeRequest
            // runs last so it sees all of them.
            commentsRestClient.addAuthHeaders(this)
            commentsRestClient.customizeRequest(this)
            url {
                takeFrom(endpoint)
                queryMap.forEach { (key, value) -> parameters.append(key, value) }
            }
        }

        // The success path returns from inside the try, so any code after this block only runs
        // with a failure.
        val failure = try {
            val dto = response.body<CommentsStatusResponseDTO>()
            // A body that parses can still carry an error; errorMapper turns it into an exception
            // that takes the same failure path.
            val error = commentsRestClient.errorMapper.mapError(dto, response)
            if (error != null) {
                throw error
            }
            return dto
        } catch (ex: Throwable) {
            ex
        }

        LoggerProvider.logger.exception("[RestClient] Error while processing response", failure)
        // Parse failures become a SERIALIZATION ClientException and never trigger a token refresh.
        if (failure is SerializationException) {
            throw ClientException(ClientException.Kind.SERIALIZATION, failure)
        }
        val apiException = failure as? ApiException

        // Only an authentication error is worth a token refresh
        val sessionHandler = commentsRestClient.sessionHandler
        if (!sessionHandler.isAuthError(failure) && (apiException == null || !sessionHandler.isAuthError(apiException))) {
            throw apiException ?: failure
        }

        // Try to refresh the token and, if it works, retry
        try {
            val token = commentsRestClient.preferences.getRefreshToken()
            if (token != null) {
                val coreModule = CoreModule.instance
                    ?: throw IllegalStateException("CoreModule must be initialized before usage")
                val session = coreModule.refreshToken(null, token) {
                    commentsRestClient.renewSession()
                }
                commentsRestClient.sessionHandler.saveSession(commentsRestClient.preferences, session)
                // Replays the original request exactly once; a second failure is not retried.
                val retried = commentsRestClient.httpClient.request {
                    takeFrom(response.request)
                }
                val dto = retried.body<CommentsStatusResponseDTO?>()
                if (dto != null) {
                    return dto
                }
            }
            // With no refresh token or a null retried body, the original error is rethrown, and
            // the catch below still clears the session.
            throw apiException ?: failure
        } catch (e: Throwable) {
            LoggerProvider.logger.exception("Error while refreshing token", e)
            commentsRestClient.preferences.clear()
            commentsRestClient.sessionHandler.onDisconnected()
            throw e
        }
    }
}
