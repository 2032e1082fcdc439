package io.fenteno.models

import io.fenteno.network.PLYJsonProvider

/**
 * Reads the error body of a failed API call.
 */
internal object PLYApiErrorResponse {
    /** The body as a PLYApiError, or null when it is empty or not of that shape. */
    fun parseError(body: String?): PLYApiError? {
        if (body.isNullOrBlank()) return null
        return try {
            PLYJsonProvider.json.decodeFromString(PLYApiError.serializer(), body)
        } catch (e: Exception) {
            null
        }
    }
}
