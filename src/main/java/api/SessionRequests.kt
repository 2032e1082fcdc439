package api

import com.midezo.kmm.data.ResultDTO
import com.midezo.kmm.data.profile.SessionDTO
import io.ktor.http.HttpMethod
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import rest.RestClient

/**
 * Posts an email and a password to [path] of the user service and gives the session it answers.
 *
 * @throws ApiException when they are refused or the service fails.
 */
internal suspend fun RestClient.openSession(path: String, email: String, password: String): SessionDTO {
    val body = buildJsonObject {
        put("email", email)
        put("password", password)
    }
    val result = send(HttpMethod.Post, path, ResultDTO.DataResultDTO.serializer(SessionDTO.serializer()), body = body)
    return result.data ?: throw ApiException(ApiException.Kind.SERVER, message = "$path: no session")
}
