/*
 * Builds a ClientException subtype from a request and its ErrorResponse.
 */
package app.topic.network

import response.ErrorResponse

internal interface ErrorFactory<out T : ClientException> {
    fun create(
        request: Any,
        error: ErrorResponse
    ): T
}
