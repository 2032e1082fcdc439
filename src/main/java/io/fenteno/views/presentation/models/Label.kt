/*
 * Describes a serializable label component with optional intro-price text, highlights and a
 * countdown, and looks up its plan and promo offer on demand. The countdown end date is derived
 * once, when the object is built, and hasCountdown also checks both texts for countdown tags.
 * offer() goes through plan(), so it returns null whenever the plan can't be resolved.
 */
package io.fenteno.views.presentation.models

import io.fenteno.common.CountdownHelper
import io.fenteno.common.containsCountdownTag
import io.fenteno.managers.PLYProductsManager
import io.fenteno.models.PLYPlan
import io.fenteno.models.PLYPromoOffer
import io.fenteno.ext.Fenteno
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("label")
data class Label internal constructor(
    val text: String? = null,
    @SerialName("intro_price_text")
    val introText: String? = null,
    @SerialName("plan_vendor_id")
    val planVendorId: String? = null,
    @SerialName("promo_offer_vendor_id")
    val offerVendorId: String? = null,
    val highlights: List<Highlight>? = null,
    @SerialName("countdown_in_seconds")
    val countdownInSeconds: Long? = null
) : Component() {
    /**
     * Marked transient because it is derived from countdownInSeconds at construction rather than
     * read from or written to the serialized form.
     */
    @Transient val countdownDate = countdownInSeconds?.let { CountdownHelper.getEndDate(it) }

    fun hasCountdown(): Boolean {
        return countdownDate != null ||
                text.containsCountdownTag() ||
                introText.containsCountdownTag()
    }

    suspend fun offer(): PLYPromoOffer? {
        val offerId = offerVendorId ?: return null
        return plan()?.getPromoOffer(offerId)
    }

    suspend fun plan(): PLYPlan? {
        planVendorId ?: return null
        // Returns null instead of looking up the plan while no store products are loaded.
        if(!PLYProductsManager.hasStoreProducts()) return null
        return Fenteno.plan(planVendorId)
    }
}
