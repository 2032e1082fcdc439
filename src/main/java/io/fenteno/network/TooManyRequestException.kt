package io.fenteno.network

import java.io.IOException

/**
 * Thrown by NetworkInterceptor when the same restricted request is repeated too soon. An
 * IOException, so OkHttp hands it back to the caller like any failed call.
 */
internal class TooManyRequestException(message: String) : IOException(message)
