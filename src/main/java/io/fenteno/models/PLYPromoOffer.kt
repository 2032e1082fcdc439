/*
 * Holds a promotional offer's vendor, store-offer and public identifiers, read from snake_case
 * JSON keys and passed between Android components as a Parcelable.
 */
package io.fenteno.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class PLYPromoOffer(
    @SerialName("vendor_id") val vendorId: String? = null,
    @SerialName("store_offer_id") val storeOfferId: String? = null,
    @SerialName("public_id") val publicId: String? = null
) : Parcelable
