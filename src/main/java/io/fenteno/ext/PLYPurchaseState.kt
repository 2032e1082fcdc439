package io.fenteno.ext

import kotlinx.serialization.Serializable

/**
 * State of a store purchase as the store reports it.
 */
@Serializable
enum class PLYPurchaseState {
    PURCHASED,
    PENDING,
    UNKNOWN
}
