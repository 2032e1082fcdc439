/*
 * Describes a store product independently of the store it comes from, and is Parcelable.
 * Implementations supply prices, micro amounts and period strings, most of them per offer. The
 * default period, introPeriod and freePeriod methods pass the matching string to
 * PLYProductPeriod.retrieve, so implementers provide only the string forms.
 */
package io.fenteno.ext

import android.os.Parcelable
import io.fenteno.models.PLYProductPeriod

interface StoreProduct : Parcelable {
    var original: Any?

    fun type(): StoreType

    fun price(): String?

    fun priceCurrencyCode(): String?

    fun priceAmountMicros(offerId: String?): Long?

    fun period(offerId: String? = null): PLYProductPeriod? {
        return PLYProductPeriod.retrieve(
            subscriptionPeriod(offerId)
        )
    }

    fun introPeriod(offerId: String? = null): PLYProductPeriod? {
        return PLYProductPeriod.retrieve(
            introductoryPricePeriod(offerId)
        )
    }

    fun freePeriod(offerId: String? = null): PLYProductPeriod? {
        return PLYProductPeriod.retrieve(
            freeTrialPeriod(offerId)
        )
    }

    /**
     * offerId selects which offer's value to read. The period helpers pass null when they are
     * called without an offer.
     */
    fun subscriptionPeriod(offerId: String?): String?

    fun introductoryPrice(offerId: String?): String?

    fun introductoryPriceAmountMicros(offerId: String?): Long?

    fun introductoryPricePeriod(offerId: String?): String?

    fun introductoryPriceCycles(offerId: String?): Int

    fun freeTrialPeriod(offerId: String?): String?

    fun productId(): String?

    fun basePlanId(): String? = null
}
