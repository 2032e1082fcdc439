/*
 * A plan and product pair used as an event property, with the same null-on-failure string and map
 * conversions as the carousel property; the companion builds a list of these from subscription
 * data.
 */
package io.fenteno.models

import io.fenteno.network.PLYJsonProvider
import io.fenteno.views.toMap
import kotlinx.serialization.SerialName
import kotlinx.serialization.encodeToString
import org.json.JSONObject

@kotlinx.serialization.Serializable
data class PLYEventPropertySubscription(

    @SerialName("plan")
    val plan: String? = null,
    @SerialName("product")
    val product: String? = null
) {
    fun toJson(): String? {
        return try {
            PLYJsonProvider.json.encodeToString(this)
        } catch (e: Throwable) {
            null
        }
    }

    fun toMap(): Map<String, Any?>? {
        return try {

            JSONObject(PLYJsonProvider.json.encodeToString(this)).toMap()
        } catch (e: Throwable) {
            null
        }
    }

    internal companion object {

        /**
         * Takes each plan and product vendorId from the PLYSubscriptionData items, keeping their
         * order and count; an empty input gives an empty list.
         */
        fun listFrom(list: List<PLYSubscriptionData>): List<PLYEventPropertySubscription> {
            return list.map { it ->
                PLYEventPropertySubscription(
                    plan = it.plan.vendorId, product = it.product.vendorId
                )
            }
        }
    }
}
