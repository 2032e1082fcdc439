package io.fenteno.models

import io.fenteno.ext.PLYEnvironment
import io.fenteno.ext.StoreType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A non-consumable purchase of the user, as user_purchases lists it beside the subscriptions.
 */
@Serializable
data class PLYNonConsumable(
    val id: String? = null,
    @SerialName("plan_id")
    val planId: String? = null,
    @SerialName("store_type")
    val storeType: StoreType? = null,
    @SerialName("purchase_token")
    val purchaseToken: String? = null,
    @SerialName("content_id")
    val contentId: String? = null,
    val environment: PLYEnvironment? = null
)
