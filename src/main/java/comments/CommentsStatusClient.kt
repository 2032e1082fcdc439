package comments

import com.midezo.kmm.data.comment.CommentsStatusResponseDTO
import app.logging.LoggerProvider
import rest.RestClient
import config.ArticleSettings

/**
 * Fetches the comment status for one article uid.
 */
class CommentsStatusClient(val commentsRestClient: RestClient) {
    suspend fun fetchStatus(uid: String): CommentsStatusResponseDTO {
        val queryMap = mapOf(
            "shortname" to ArticleSettings.shortname(),
            "uid" to uid,
            "noHtml" to "false"
        )
        // The service's client adds the headers, the reader's token and the error mapping; an
        // error that ends the session is handed to the service's session handler.
        return try {
            commentsRestClient.get("embed/comments", CommentsStatusResponseDTO.serializer(), queryMap)
        } catch (ex: Throwable) {
            LoggerProvider.logger.exception("[RestClient] Error while processing response", ex)
            throw ex
        }
    }
}
