package app.network

import api.ApiException
import app.html.MissingResultException
import io.ktor.client.request.HttpRequest

/**
 * Turns a NOT_FOUND failure into a [MissingResultException] naming the path asked for: the service
 * has nothing there. Other failures pass unchanged.
 */
class NotFoundExceptionHandler : suspend (Throwable, HttpRequest) -> Unit {
    override suspend fun invoke(cause: Throwable, request: HttpRequest) {
        if (cause is ApiException && cause.kind == ApiException.Kind.NOT_FOUND) {
            throw MissingResultException(request.url.encodedPath)
        }
    }
}
