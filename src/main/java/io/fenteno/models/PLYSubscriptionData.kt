/*
 * Bundles a subscription with its plan and product so they can be serialized or parceled together,
 * and flattens them into a nested map.
 */
package io.fenteno.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class PLYSubscriptionData(
    val data: PLYSubscription,
    val plan: PLYPlan,
    val product: PLYProduct
) : Parcelable {

    /**
     * Each entry holds the map built by that part's own toMap, under the keys data, plan and
     * product.
     */
    fun toMap(): Map<String, Any?> = hashMapOf<String, Any?>().apply {
        put("data", data.toMap())
        put("plan", plan.toMap())
        put("product", product.toMap())
    }

}
