package app.network

import api.ApiException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.HttpStatusCode

/** Fails an answer of 404 Not Found with an [ApiException] of kind NOT_FOUND. */
class NotFoundResponseValidator : suspend (HttpResponse) -> Unit {
    override suspend fun invoke(response: HttpResponse) {
        if (response.status == HttpStatusCode.NotFound) {
            throw ApiException(ApiException.Kind.NOT_FOUND, response.status.value, "${response.request.url}")
        }
    }
}
