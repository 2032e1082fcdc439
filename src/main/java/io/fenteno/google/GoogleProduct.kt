package io.fenteno.google

import android.os.Parcelable
import com.android.billingclient.api.ProductDetails
import io.fenteno.common.ExcludeGenerated
import io.fenteno.ext.StoreProduct
import io.fenteno.ext.StoreType
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Wraps one Play Billing product as a parcelable value: fromProductDetails copies the price data
 * into plain nested records, and the StoreProduct getters then choose an offer and read its
 * pricing phases. A product holds either a one-time offer or subscription offers, and every price
 * getter reads the one-time offer first when it is present.
 */
@ExcludeGenerated
internal
@Parcelize
@Suppress("ParcelCreator")
data class GoogleProduct (
    val description: String? = null,
    val sku: String,
    val title: String,
    val productType: String,
    val name: String,
    val oneTimePurchaseOffer: OneTimePurchaseOffer? = null,
    val subscriptionOffers: List<SubscriptionOffer>,
) : StoreProduct, Parcelable {

    @ExcludeGenerated
    @Parcelize
    data class OneTimePurchaseOffer(
        val formattedPrice: String,
        val priceAmountMicros: Long,
        val priceCurrencyCode: String
    ) : Parcelable

    /**
     * One subscription offer under a base plan; pricingPhases keeps the order given by
     * ProductDetails, and the free, intro and default phase lookups below all depend on that
     * order.
     */
    @ExcludeGenerated
    @Parcelize
    data class SubscriptionOffer(
        val basePlanId: String,
        val offerId: String? = null,
        val offerToken: String,
        val pricingPhases: List<PricingPhase>,
        val offerTags: List<String>
    ) : Parcelable {
        @ExcludeGenerated
        @Parcelize
        data class PricingPhase(
            val formattedPrice: String,
            val priceAmountMicros: Long,
            val priceCurrencyCode: String,
            val billingPeriod: String,
            val billingCycleCount: Int,
            val recurrenceMode: Int
        ) : Parcelable {
            /**
             * Breaks the line and indents with tabs so that phases stay readable when printed
             * inside the enclosing offer's generated toString.
             */
            override fun toString(): String {
                return "PricingPhase(formattedPrice=$formattedPrice, priceAmountMicros=$priceAmountMicros, priceCurrencyCode=$priceCurrencyCode," +
                        "\n\t\t\t\tbillingPeriod=$billingPeriod, billingCycleCount=$billingCycleCount, recurrenceMode=$recurrenceMode)"
            }
        }
    }

    /**
     * Keeps the source ProductDetails. Because it is excluded from parceling, a copy restored from
     * a Parcel has it back at null.
     */
    @IgnoredOnParcel override var original: Any? = null

    override fun type(): StoreType = StoreType.GOOGLE_PLAY_STORE

    override fun productId(): String {
        return sku
    }

    /**
     * Reads the first offer. When fromProductDetails was given a base plan id, only offers for
     * that plan remain, so this returns the requested plan.
     */
    override fun basePlanId(): String? {
        return subscriptionOffers.firstOrNull()?.basePlanId
    }

    // Without an offer id, the first offer not tagged "ignore-offer" is used
    private fun phases(offerId: String?): List<SubscriptionOffer.PricingPhase>? {
        val offer = when (offerId) {
            null -> subscriptionOffers.firstOrNull { !it.offerTags.contains("ignore-offer") }
            else -> subscriptionOffers.firstOrNull {it.offerId == offerId}
        }
        // Null when no offer matches, for example when an unknown offerId is given or the product
        // has no subscription offers.
        return offer?.pricingPhases
    }

    /**
     * The first phase of the chosen offer is its default phase; subscriptionPeriod and the
     * subscription price getters read from it.
     */
    private fun defaultPhase(offerId: String?): SubscriptionOffer.PricingPhase? = phases(offerId)?.first()

    override fun subscriptionPeriod(offerId: String?) : String? {
        return defaultPhase(offerId)?.billingPeriod
    }

    /**
     * Unlike priceAmountMicros, this ignores offer ids and always falls back to the default offer
     * chosen by phases(null).
     */
    override fun price(): String? {
        return oneTimePurchaseOffer?.formattedPrice ?: defaultPhase(offerId = null)?.formattedPrice
    }

    override fun priceAmountMicros(offerId: String?): Long? {
        return oneTimePurchaseOffer?.priceAmountMicros ?: defaultPhase(offerId)?.priceAmountMicros
    }

    override fun priceCurrencyCode(): String? {
        return oneTimePurchaseOffer?.priceCurrencyCode ?: defaultPhase(offerId = null)?.priceCurrencyCode
    }

    /**
     * A zero-micros phase counts as a free trial. An offer whose phases are [0, 4990000] has a
     * trial, and the trial period is the billingPeriod of that first phase.
     */
    private fun freePhase(offerId: String?): SubscriptionOffer.PricingPhase? = phases(offerId)?.firstOrNull { it.priceAmountMicros == 0L }

    override fun freeTrialPeriod(offerId: String?): String? {
        return freePhase(offerId)?.billingPeriod
    }

    // An intro phase is the first paid phase, only when more than one paid phase exists
    private fun introPhase(offerId: String?): SubscriptionOffer.PricingPhase? {
        val phases = phases(offerId) ?: return null
        val first = phases.firstOrNull { it.priceAmountMicros > 0L } ?: return null
        // Phases [0, 990000, 4990000] give two paid phases, so the 990000 phase is the intro.
        // Phases [0, 4990000] give one paid phase, so there is no intro.
        return if (phases.count { it.priceAmountMicros > 0L } > 1) first else null
    }

    override fun introductoryPrice(offerId: String?): String? {
        return introPhase(offerId)?.formattedPrice
    }

    override fun introductoryPriceAmountMicros(offerId: String?): Long? {
        return introPhase(offerId)?.priceAmountMicros
    }

    /**
     * Returns 0 rather than null when there is no intro phase.
     */
    override fun introductoryPriceCycles(offerId: String?): Int {
        return introPhase(offerId)?.billingCycleCount ?: 0
    }

    override fun introductoryPricePeriod(offerId: String?): String? {
        return introPhase(offerId)?.billingPeriod
    }

    companion object {
        fun fromProductDetails(product: ProductDetails, basePlanId: String?) = GoogleProduct(
            description = product.description,
            sku = product.productId,
            title = product.title,
            productType = product.productType,
            name = product.name,
            oneTimePurchaseOffer = product.oneTimePurchaseOfferDetails?.let {
                OneTimePurchaseOffer(
                    formattedPrice = it.formattedPrice,
                    priceAmountMicros = it.priceAmountMicros,
                    priceCurrencyCode = it.priceCurrencyCode
                )
            },
            subscriptionOffers = (product.subscriptionOfferDetails ?: listOf()).filter {
                // A null basePlanId keeps every offer. A product with no subscription offer
                // details, such as a one-time product, gets an empty list.
                basePlanId == null || it.basePlanId == basePlanId
            }.map { subscriptionOfferDetails ->
                SubscriptionOffer(
                    basePlanId = subscriptionOfferDetails.basePlanId,
                    offerToken = subscriptionOfferDetails.offerToken,
                    offerId = subscriptionOfferDetails.offerId,
                    offerTags = subscriptionOfferDetails.offerTags.toMutableList(),
                    pricingPhases = subscriptionOfferDetails.pricingPhases.pricingPhaseList.map {
                        SubscriptionOffer.PricingPhase(
                            formattedPrice = it.formattedPrice,
                            priceAmountMicros = it.priceAmountMicros,
                            priceCurrencyCode = it.priceCurrencyCode,
                            billingCycleCount = it.billingCycleCount,
                            billingPeriod = it.billingPeriod,
                            recurrenceMode = it.recurrenceMode
                        )
                    }
                )
            }
        ).apply {
            // Set after construction because original is a var outside the constructor, and so it
            // is left out of the data class equality and copy.
            original = product
        }
    }
}
