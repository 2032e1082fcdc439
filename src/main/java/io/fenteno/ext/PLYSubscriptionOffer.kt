/*
 * A Parcelable subscription offer where only subscriptionId is required; toMap exposes every field
 * by name and keeps nulls as values.
 */
package io.fenteno.ext

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PLYSubscriptionOffer(
    val subscriptionId: String,
    val basePlanId: String? = null,
    val offerToken: String? = null,
    val offerId: String? = null,
) : Parcelable {
    fun toMap(): Map<String, String?>{
        return mapOf(
            "subscriptionId" to subscriptionId,
            "basePlanId" to basePlanId,
            "offerToken" to offerToken,
            "offerId" to offerId
        )
    }
}
