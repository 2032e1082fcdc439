/*
 * Turns a purchase plan into the property set attached to analytics events, serialized by kotlinx
 * under snake_case serial names. fromPlan builds an instance from a PLYPlan and an optional offer
 * id. It reads the store type and country from PLYStoreManager and compares the plan with
 * PLYEvent.selectedPlan. toJson and toMap both encode with PLYJsonProvider.json and return null
 * instead of throwing when encoding fails.
 */
package io.fenteno.models

import io.fenteno.ext.DistributionType
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.StoreType
import io.fenteno.managers.PLYStoreManager
import io.fenteno.network.PLYJsonProvider
import io.fenteno.views.toMap
import java.text.NumberFormat
import java.util.Locale
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.json.JSONObject

/**
 * Every property except fentenoPlanId has a default, so fentenoPlanId is the only key that must be
 * present when decoding.
 */
@Serializable
data class PLYEventPropertyPlan(
    val type: String? = null,
    @SerialName("fenteno_plan_id") val fentenoPlanId: String?,
    val store: StoreType = StoreType.GOOGLE_PLAY_STORE,
    @SerialName("store_country") val storeCountry: String? = null,
    @SerialName("store_product_id") val storeProductId: String? = null,
    @SerialName("price_in_customer_currency") val priceInCustomerCurrency: Double? = null,
    @SerialName("customer_currency") val customerCurrency: String? = null,
    val period: PLYPeriodUnit? = null,
    val duration: Int = 1,
    @SerialName("intro_price_in_customer_currency") val introPriceInCustomerCurrency: Double? = null,
    @SerialName("intro_period") val introPeriod: PLYPeriodUnit? = null,
    @SerialName("intro_duration") val introDuration: Int? = null,
    @SerialName("intro_cycles") val introCycles: Int? = null,
    @SerialName("has_free_trial") val hasFreeTrial: Boolean? = null,
    @SerialName("free_trial_period") val freeTrialPeriod: PLYPeriodUnit? = null,
    @SerialName("free_trial_duration") val freeTrialDuration: Int? = null,
    @SerialName("discount_referent") val discountReferent: String? = null,
    @SerialName("discount_percentage_comparison_to_referent") val discountPercentageComparisonToReferent: String? = null,
    @SerialName("discount_price_comparison_to_referent") val discountPriceComparisonToReferent: Double? = null,
    @SerialName("is_default") val isDefault: Boolean = false
) {
    /**
     * runCatching turns any serialization exception into a null result.
     */
    fun toJson(): String? {
        return runCatching {
            PLYJsonProvider.json.encodeToString(serializer(), this)
        }.getOrNull()
    }

    /**
     * Also null if the encoded string cannot be parsed by JSONObject.
     */
    fun toMap(): Map<String, Any?>? {
        return runCatching {
            // Goes through the JSON string so the map keys are the serial names, such as
            // "fenteno_plan_id", not the property names.
            toMap(JSONObject(PLYJsonProvider.json.encodeToString(serializer(), this)))
        }.getOrNull()
    }

    /**
     * Delegates to the JSONObject.toMap extension imported from io.fenteno.views.
     */
    private fun toMap(json: JSONObject): Map<String, Any?> = json.toMap()

    companion object {
        private fun formatPrice(price: Double): String {
            val format: NumberFormat = NumberFormat.getNumberInstance(Locale.US)
            format.minimumFractionDigits = 0
            format.maximumFractionDigits = 2
            format.minimumIntegerDigits = 1
            format.isGroupingUsed = false
            return format.format(price)
        }

        fun fromPlan(plan: PLYPlan, offerId: String?): PLYEventPropertyPlan {
            // The string differs from the enum name only for RENEWING_SUBSCRIPTION, which becomes
            // "AUTO_RENEWING_SUBSCRIPTION". A null plan type gives a null type.
            val type = when(plan.type) {
                DistributionType.CONSUMABLE -> "CONSUMABLE"
                DistributionType.NON_CONSUMABLE -> "NON_CONSUMABLE"
                DistributionType.RENEWING_SUBSCRIPTION -> "AUTO_RENEWING_SUBSCRIPTION"
                DistributionType.NON_RENEWING_SUBSCRIPTION -> "NON_RENEWING_SUBSCRIPTION"
                DistributionType.UNKNOWN -> "UNKNOWN"
                null -> null
            }
            // The store falls back to Google Play when PLYStoreManager has no store type. The
            // intro price is set only when the plan has an offer price for offerId. The three
            // discount fields are always null here.
            return PLYEventPropertyPlan(
                type = type,
                fentenoPlanId = plan.vendorId,
                store = PLYStoreManager.storeType ?: StoreType.GOOGLE_PLAY_STORE,
                storeCountry = PLYStoreManager.getStoreCountry(),
                storeProductId = plan.productId,
                priceInCustomerCurrency = formatPrice(plan.amount()).toDoubleOrNull(),
                customerCurrency = plan.currencyCode(),
                period = plan.period()?.unit,
                duration = plan.duration(),
                introPriceInCustomerCurrency = if (plan.hasOfferPrice(offerId)) formatPrice(plan.offerAmount(offerId)).toDoubleOrNull() else null,
                introPeriod = plan.offerPeriod(offerId)?.unit,
                introDuration = plan.offerDuration(offerId),
                introCycles = plan.offerCycles(offerId),
                hasFreeTrial = plan.hasFreeTrial(offerId),
                freeTrialPeriod = plan.freeTrialPeriod(offerId)?.unit,
                freeTrialDuration = plan.freeTrialDuration(offerId),
                discountReferent = null,
                discountPercentageComparisonToReferent = null,
                discountPriceComparisonToReferent = null,
                isDefault = PLYEvent.selectedPlan == plan.vendorId
            )
        }
    }
}
