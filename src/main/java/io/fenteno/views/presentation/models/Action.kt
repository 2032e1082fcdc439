/*
 * Serializable action holding an optional type, vendor identifiers, title, URL and select option;
 * SerialName maps the snake_case JSON keys to the camelCase properties.
 */
package io.fenteno.views.presentation.models

import io.fenteno.ext.ActionType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so JSON that omits any key still decodes into an Action.
 */
@Serializable
data class Action(
    val type: ActionType? = null,
    @SerialName("plan_vendor_id")
    val planVendorId: String? = null,
    @SerialName("promo_offer_vendor_id")
    val offerVendorId: String? = null,
    @SerialName("presentation_vendor_id")
    val presentationVendorId: String? = null,
    @SerialName("placement_vendor_id")
    val placementVendorId: String? = null,
    val title: String? = null,
    val url: String? = null,
    val select: SelectOption? = null
)
