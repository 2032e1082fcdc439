/*
 * Describes one plan offered in a presentation, mapping snake_case JSON keys to properties and
 * parcelable for passing between Android components.
 */
package io.fenteno.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so JSON lacking any key still decodes; storeOfferId reads the
 * offer_id key.
 */
@Parcelize
@Serializable
data class PLYPresentationPlan(
    @SerialName("plan_vendor_id")
    val planVendorId: String? = null,
    @SerialName("store_product_id")
    val storeProductId: String? = null,
    @SerialName("base_plan_id")
    val basePlanId: String? = null,
    @SerialName("offer_id")
    val storeOfferId: String? = null,
    @SerialName("offer_vendor_id")
    val offerVendorId: String? = null,
    @SerialName("default")
    val default: Boolean = false,
) : Parcelable
