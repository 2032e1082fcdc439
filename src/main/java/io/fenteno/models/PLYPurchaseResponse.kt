/*
 * Serializable purchase response whose three lists read snake_case JSON keys and default to empty
 * when a key is missing.
 */
package io.fenteno.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PLYPurchaseResponse(
    @SerialName("active_subscriptions")
    val subscriptions: List<PLYSubscription> = emptyList(),
    @SerialName("expired_subscriptions")
    val expiredSubscriptions: List<PLYSubscription> = emptyList(),
    @SerialName("non_consumables")
    val nonConsumables: List<PLYNonConsumable> = emptyList(),
)
