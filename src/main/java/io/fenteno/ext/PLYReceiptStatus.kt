package io.fenteno.ext

import kotlinx.serialization.Serializable

/**
 * Steps of a receipt's validation: VERIFYING until it is sent, TRANSMITTING while it is sent,
 * PENDING while the server waits on the store, then COMPLETED or FAILED.
 */
@Serializable
enum class PLYReceiptStatus {
    VERIFYING,
    TRANSMITTING,
    PENDING,
    COMPLETED,
    FAILED
}
