/*
 * PLYPlan holds one subscription plan as decoded from JSON and passed between Android components
 * as a Parcelable, paired at runtime with a store product that supplies every price, period and
 * offer. Nearly every method reads storeProduct, converts micros to currency units and picks
 * between an offer price, a free trial and the plain plan price, in that order of priority.
 * Methods named intro or introductory delegate to the matching offer-named method with the same
 * arguments. Comparison methods put two amounts on a per-day basis before turning them into
 * percentages or price differences. Until storeProduct is set, these methods return defaults: 0,
 * 1, empty strings, null or "-".
 */
package io.fenteno.models

import android.os.Parcelable
import io.fenteno.R
import io.fenteno.common.plyPaywallString
import io.fenteno.ext.DistributionType
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYOfferType
import io.fenteno.ext.PLYSubscriptionOffer
import io.fenteno.ext.StoreProduct
import io.fenteno.ext.StoreType
import io.fenteno.managers.PLYManager
import io.fenteno.managers.PLYStoreManager
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Serialized fields come from JSON keys given by SerialName; store_product_id has none, so its key
 * is the property name itself. A missing distribution_type decodes as UNKNOWN, and missing
 * promo_offers decodes as an empty list.
 */
@Serializable
@Parcelize
data class PLYPlan(
    val name: String? = null,
    val id: String = "",
    @SerialName("public_id")
    val publicId: String? = null,
    @SerialName("vendor_id")
    val vendorId: String? = null,
    val store_product_id: String? = null,
    @SerialName("base_plan_id")
    val basePlanId: String? = null,
    val level: Int? = null,
    @SerialName("amazon")
    val amazonPeriod: AmazonPeriod? = null,
    @SerialName("distribution_type")
    val type: DistributionType? = DistributionType.UNKNOWN,
    @SerialName("is_visible")
    val isVisible: Boolean? = null,
    @SerialName("promo_offers")
    val promoOffers: List<PLYPromoOffer> = listOf()
): Parcelable {
    /**
     * Declared in the class body, so neither kotlinx serialization (Transient) nor Parcelize
     * carries it. After decoding or unparcelling it is null until assigned, and price and period
     * methods fall back to their defaults.
     */
    @Transient
    var storeProduct: StoreProduct? = null

    /**
     * Uses the store product's id when a product is attached, otherwise the id decoded from JSON;
     * null only when both are missing.
     */
    val productId: String?
        get() = storeProduct?.productId() ?: store_product_id

    /**
     * Case-sensitive exact match on vendorId; with duplicates the first in list order wins, and no
     * match gives null.
     */
    fun getPromoOffer(offerVendorId: String): PLYPromoOffer? = promoOffers.firstOrNull {
        it.vendorId.equals(offerVendorId, ignoreCase = false)
    }

    /**
     * Lookup is done by the store manager with this plan; a null storeOfferId is passed through
     * unchanged.
     */
    fun getSubscriptionOffer(storeOfferId: String? = null): PLYSubscriptionOffer? = PLYStoreManager.getSubscriptionOffer(this, storeOfferId)

    /**
     * Store prices are in micros, so 4_990_000 becomes 4.99; with no product the result is 0.0.
     */
    fun amount(offerId: String? = null): Double = (storeProduct?.priceAmountMicros(offerId) ?: 0).toDouble() / 1_000_000

    /**
     * Unit count of the plan period, or 1 when there is no period.
     */
    fun duration(): Int = (period())?.numberOfUnit ?: 1

    fun isEligibleToIntroOffer(offerId: String? = null): Boolean = isEligibleToOffer(offerId)

    /**
     * Eligibility here only means the product reports an offer price or a free trial for that
     * offer id.
     */
    fun isEligibleToOffer(storeOfferId: String? = null): Boolean = hasOffer(storeOfferId)

    fun introductoryAmount(offerId: String? = null): Double = offerAmount(offerId)

    /**
     * Offer price in currency units from micros; 0.0 when there is no product or the product
     * returns null.
     */
    fun offerAmount(offerId: String? = null): Double = (storeProduct?.introductoryPriceAmountMicros(offerId) ?: 0).toDouble() / 1_000_000

    fun introductoryCycles(offerId: String? = null): Int = offerCycles(offerId)

    /**
     * Defaults to 1 without a product, while hasOfferPrice treats a missing product as 0 cycles.
     */
    fun offerCycles(offerId: String? = null): Int = storeProduct?.introductoryPriceCycles(offerId) ?: 1

    fun introductoryDuration(offerId: String? = null): Int = offerDuration(offerId)

    /**
     * Unit count of the offer period, 1 when none.
     */
    fun offerDuration(offerId: String? = null): Int = (offerPeriod(offerId))?.numberOfUnit ?: 1

    fun localizedIntroductoryDuration(offerId: String? = null): String = localizedOfferDuration(offerId)

    /**
     * Passes the cycle count so the text can cover all cycles; without an offer period it shows
     * the plan's own duration.
     */
    fun localizedOfferDuration(offerId: String? = null): String =
        (offerPeriod(offerId)?.toLocaleDuration(offerCycles(offerId))) ?: localizedDuration()

    /**
     * Empty string when the product has no period.
     */
    fun localizedDuration(): String = period()?.toLocaleDuration() ?: ""

    fun hasIntroOffer(offerId: String? = null): Boolean = hasOffer(offerId)

    /**
     * A free trial exists exactly when the product reports a free period for that offer id.
     */
    fun hasFreeTrial(offerId: String? = null): Boolean = freeTrialPeriod(offerId) != null

    fun freeTrialDuration(offerId: String? = null): Int? = freeTrialPeriod(offerId)?.numberOfUnit

    fun freeTrialPeriod(offerId: String? = null): PLYProductPeriod? = storeProduct?.freePeriod(offerId)

    fun hasIntroductoryPrice(offerId: String? = null): Boolean = hasOfferPrice(offerId)

    /**
     * An offer price counts only when the product reports more than zero cycles; a missing product
     * gives false.
     */
    fun hasOfferPrice(offerId: String?): Boolean = (storeProduct?.introductoryPriceCycles(offerId) ?: 0) > 0

    fun localizedIntroductoryPeriod(offerId: String? = null): String = localizedOfferPeriod(offerId)

    /**
     * Priority is offer price, then free trial, then plan period; each branch falls back to the
     * plan period if its own period is missing.
     */
    fun localizedOfferPeriod(offerId: String? = null): String {
        return if (hasOfferPrice(offerId)) {
            offerPeriod(offerId)?.toLocale() ?: localizedPeriod()
        } else if (hasFreeTrial(offerId)) {
            freeTrialPeriod(offerId)?.toLocale() ?: localizedPeriod()
        } else localizedPeriod()
    }

    fun introductoryPeriod(offerId: String? = null): PLYProductPeriod? = offerPeriod(offerId)

    fun offerPeriod(offerId: String? = null): PLYProductPeriod? = storeProduct?.introPeriod(offerId)

    fun localizedFullIntroductoryPrice(offerId: String? = null): String = localizedFullOfferPrice(offerId)

    /**
     * With an offer price, joins the offer-only price and offer period with " / ". A
     * free-trial-only offer gives the localized free label, and no offer gives an empty string.
     */
    fun localizedFullOfferPrice(offerId: String? = null): String = if (hasOfferPrice(offerId)) {
        String.format(
            "%s / %s",
            localizedOfferPrice(true, offerId),
            localizedOfferPeriod(offerId)
        )
    } else if (hasFreeTrial(offerId)) {
        PLYManager.context.plyPaywallString(R.string.ply_price_free)
    } else ""

    /**
     * On the Amazon store the product's own price string is used as given; elsewhere the amount is
     * formatted locally. The period is appended only when non-blank, so a product without a period
     * yields just the price.
     */
    fun localizedFullPrice(): String {
        val fullPrice = if (PLYStoreManager.storeType == StoreType.AMAZON_APP_STORE) {
            storeProduct?.price() ?: ""
        } else {
            localizedPrice()
        }
        return if (!localizedPeriod().isNullOrBlank()) String.format(
            "%s / %s",
            fullPrice,
            localizedPeriod()
        )
        else fullPrice
    }

    /**
     * @param introOnly when true, a free trial without an offer price does not give a zero price
     * @return the localized offer price, or the plan price when there is none
     */
    fun localizedIntroductoryPrice(introOnly: Boolean = false, offerId: String? = null): String = localizedOfferPrice(introOnly, offerId)

    /**
     * Branch order matters. An offer price uses the product's intro price string, or the plan
     * price if that is null. A free trial gives a zero price in the plan currency unless offerOnly
     * is set, in which case the plan price is returned.
     */
    fun localizedOfferPrice(
        offerOnly: Boolean = false,
        offerId: String? = null
    ): String {
        return when {
            hasOfferPrice(offerId) -> {
                storeProduct?.introductoryPrice(offerId) ?: localizedPrice()
            }
            hasFreeTrial(offerId) && !offerOnly -> {
                formatPrice(0.0, currency())
            }
            else -> {
                localizedPrice()
            }
        }
    }

    /**
     * True when either an offer price or a free trial exists for this offer id.
     */
    internal fun hasOffer(offerId: String?): Boolean {
        return hasOfferPrice(offerId) || hasFreeTrial(offerId)
    }

    /**
     * A non-null offerId with an offer is promotional. If that id has no offer, the default (null)
     * offer is still checked and can yield INTRO_OFFER.
     */
    fun offerType(offerId: String? = null): PLYOfferType = when {
        offerId != null && hasOffer(offerId) -> PLYOfferType.PROMOTIONAL_OFFER
        hasOffer(null) -> PLYOfferType.INTRO_OFFER
        else -> PLYOfferType.NONE
    }

    /**
     * @return the number of days for this plan (depending on [period])
     */
    fun durationInDays(): Double? = period()?.numberOfDays()

    /**
     * @return the number of days for offer
     */
    fun introDurationInDays(offerId: String? = null): Double? = offerDurationInDays(offerId)

    /**
     * Offer period scaled by its cycle count first, then a single free-trial period, else null;
     * the other unit conversions below follow the same fallback.
     */
    fun offerDurationInDays(offerId: String? = null): Double? = offerPeriod(offerId)?.numberOfDays(offerCycles(offerId)) ?: freeTrialPeriod(offerId)?.numberOfDays()

    /**
     * @return the number of weeks for this plan (depending on [period])
     */
    fun durationInWeeks(): Double? = period()?.numberOfWeeks()

    /**
     * @return the number of weeks for offer
     */
    fun introDurationInWeeks(offerId: String? = null): Double? = offerDurationInWeeks(offerId)

    /**
     * Same fallback as the day count, in weeks.
     */
    fun offerDurationInWeeks(offerId: String? = null): Double? = offerPeriod(offerId)?.numberOfWeeks(offerCycles(offerId)) ?: freeTrialPeriod(offerId)?.numberOfWeeks()


    /**
     * @return the number of months for this plan (depending on [period])
     */
    fun durationInMonths(): Double? = period()?.numberOfMonths()

    /**
     * @return the number of months for offer
     */
    fun introDurationInMonths(offerId: String? = null): Double? = offerDurationInMonths(offerId)

    /**
     * Same fallback, in months.
     */
    fun offerDurationInMonths(offerId: String? = null): Double? = offerPeriod(offerId)?.numberOfMonths(offerCycles(offerId)) ?: freeTrialPeriod(offerId)?.numberOfMonths()

    /**
     * @return the number of quarters for this plan (depending on [period])
     */
    fun durationInQuarters(): Double? = period()?.numberOfQuarters()

    /**
     * @return the number of quarters for offer
     */
    fun introDurationInQuarters(offerId: String? = null): Double? = offerDurationInQuarters(offerId)

    /**
     * Same fallback, in quarters.
     */
    fun offerDurationInQuarters(offerId: String? = null): Double? = offerPeriod(offerId)?.numberOfQuarters(offerCycles(offerId)) ?: freeTrialPeriod(offerId)?.numberOfQuarters()

    /**
     * @return the number of years for this plan (depending on [period])
     */
    fun durationInYears(): Double? = period()?.numberOfYears()

    /**
     * @return the number of years for offer
     */
    fun introDurationInYears(offerId: String? = null): Double? = offerDurationInYears(offerId)

    /**
     * Same fallback, in years.
     */
    fun offerDurationInYears(offerId: String? = null): Double? = offerPeriod(offerId)?.numberOfYears(offerCycles(offerId)) ?: freeTrialPeriod(offerId)?.numberOfYears()

    /**
     * Uses the device locale with the plan currency, HALF_UP rounding and zero to two decimals, so
     * 3.0 prints without decimals and 12.5 with one. Non-breaking spaces from the formatter become
     * plain spaces.
     */
    internal fun formatPrice(price: Double, currency: Currency): String {
        return NumberFormat.getCurrencyInstance(Locale.getDefault()).run {
            this.currency = currency
            this.roundingMode = RoundingMode.HALF_UP
            this.minimumFractionDigits = 0
            this.maximumFractionDigits = 2
            this.minimumIntegerDigits = 1
            this.format(price)
        }.replace("\u00A0", " ")
    }

    /**
     * Falls back to "USD" when the product has no currency code; Currency.getInstance throws
     * IllegalArgumentException for a code it does not recognize.
     */
    private fun currency(offerId: String? = null): Currency = Currency.getInstance(currencyCode() ?: "USD")

    /**
     * @return currency code of the plan
     */
    fun currencyCode(): String? = storeProduct?.priceCurrencyCode()

    /**
     * @return currency symbol of the plan
     */
    fun currencySymbol(): String? = currency()?.symbol

    /**
     * @return the formatted price of the plan
     */
    fun localizedPrice(): String = formatPrice(amount(), currency())

    /**
     * @return the localized period of the plan
     */
    fun localizedPeriod(): String = period()?.toLocale() ?: ""


    /**
     * @return the localized free trial duration (if available)
     */
    fun localizedTrialDuration(offerId: String? = null): String = freeTrialPeriod(offerId)?.toLocaleDuration() ?: localizedDuration()


    /**
     * @return the period of this plan (if available)
     */
    fun period(): PLYProductPeriod? = storeProduct?.period()

    /**
     * Delegates to offerDurationForTag with the same offer id.
     */
    fun introDurationForTag(offerId: String? = null): String = offerDurationForTag(offerId)

    /**
     * Offer price shows the offer duration across its cycles, a free trial shows the trial
     * duration, and no offer shows the plan period name.
     */
    internal fun offerDurationForTag(offerId: String?): String {
        return if (hasOfferPrice(offerId)) {
            localizedOfferDuration(offerId)
        } else if (hasFreeTrial(offerId)) {
            localizedTrialDuration(offerId)
        } else localizedPeriod()
    }

    /**
     * Delegates to offerPriceForTag with the same offer id.
     */
    fun introPriceForTag(offerId: String? = null): String = offerPriceForTag(offerId)

    /**
     * Same priority as above: full offer price, then the free label, then the full plan price with
     * its period.
     */
    internal fun offerPriceForTag(offerId: String?): String {
        return if (hasOfferPrice(offerId)) {
            localizedFullOfferPrice(offerId)
        } else if (hasFreeTrial(offerId)) {
            PLYManager.context.plyPaywallString(R.string.ply_price_free)
        } else {
            localizedFullPrice()
        }
    }

    // Daily Equivalent Price (Introductory Price)
    fun offerDailyEquivalentPrice(offerId: String? = null): String {
        // Uses the offer period, else the free trial period, for one cycle only; a free trial
        // usually has an offer amount of 0, so the result is a zero price. With neither period it
        // returns an empty string.
        var period = offerPeriod(offerId) ?: freeTrialPeriod(offerId)
        period?.let {
            val equivalentAmount: Double = offerAmount(offerId) / it.numberOfDays()
            return formatPrice(equivalentAmount, currency())
        }
        return ""
    }

    // Daily Equivalent Price (Default Plan Price)
    fun dailyEquivalentPrice(): String {
        // Plan price over the days of one plan period; with a 30-day period, 9.00 gives 0.30 per
        // day.
        storeProduct?.period()?.let {
            val equivalentAmount: Double = amount() / it.numberOfDays()
            return formatPrice(equivalentAmount, currency())
        }
        return ""
    }

    // Weekly Equivalent Price (Introductory Price)
    fun offerWeeklyEquivalentPrice(offerId: String? = null): String {
        // Offer daily rate times 7, with the same period fallback as the daily version.
        var period = offerPeriod(offerId) ?: freeTrialPeriod(offerId)
        period?.let {
            val equivalentAmount: Double = (offerAmount(offerId) / it.numberOfDays()) * 7
            return formatPrice(equivalentAmount, currency())
        }
        return ""
    }

    // Weekly Equivalent Price (Default Plan Price)
    fun weeklyEquivalentPrice(): String {
        // Plan daily rate times 7; for 9.00 over 30 days that is 2.10.
        storeProduct?.period()?.let {
            val equivalentAmount: Double = (amount() / it.numberOfDays()) * 7
            return formatPrice(equivalentAmount, currency())
        }
        return ""
    }

    // Monthly Equivalent Price (Introductory Price)
    fun offerMonthlyEquivalentPrice(offerId: String? = null): String {
        // 30.4375 is 365.25 / 12, the average month length in days.
        var period = offerPeriod(offerId) ?: freeTrialPeriod(offerId)
        period?.let {
            val equivalentAmount: Double = (offerAmount(offerId) / it.numberOfDays()) * 30.4375
            return formatPrice(equivalentAmount, currency())
        }
        return ""
    }

    // Monthly Equivalent Price (Default Plan Price)
    fun monthlyEquivalentPrice(): String {
        // Plan daily rate times the average month; 9.00 over 30 days gives about 9.13.
        storeProduct?.period()?.let {
            val equivalentAmount: Double = (amount() / it.numberOfDays()) * 30.4375
            return formatPrice(equivalentAmount, currency())
        }
        return ""
    }

    // Quarterly Equivalent Price (Introductory Price)
    fun offerQuarterlyEquivalentPrice(offerId: String? = null): String {
        // 91.3125 is 365.25 / 4, the average quarter length in days.
        var period = offerPeriod(offerId) ?: freeTrialPeriod(offerId)
        period?.let {
            val equivalentAmount: Double = (offerAmount(offerId) / it.numberOfDays()) * 91.3125
            return formatPrice(equivalentAmount, currency())
        }
        return ""
    }

    // Quarterly Equivalent Price (Default Plan Price)
    fun quarterlyEquivalentPrice(): String {
        // Plan daily rate times the average quarter.
        storeProduct?.period()?.let {
            val equivalentAmount: Double = (amount() / it.numberOfDays()) * 91.3125
            return formatPrice(equivalentAmount, currency())
        }
        return ""
    }

    // Yearly Equivalent Price (Introductory Price)
    fun offerYearlyEquivalentPrice(offerId: String? = null): String {
        // Offer daily rate times 365.25 days.
        var period = offerPeriod(offerId) ?: freeTrialPeriod(offerId)
        period?.let {
            val equivalentAmount: Double = (offerAmount(offerId) / it.numberOfDays()) * 365.25
            return formatPrice(equivalentAmount, currency())
        }
        return ""
    }

    // Yearly Equivalent Price (Default Plan Price)
    fun yearlyEquivalentPrice(): String {
        // Plan daily rate times 365.25 days.
        storeProduct?.period()?.let {
            val equivalentAmount: Double = (amount() / it.numberOfDays()) * 365.25
            return formatPrice(equivalentAmount, currency())
        }
        return ""
    }

    // Intro Discount Percentage
    fun introDiscountPercentage(offerId: String? = null): String = offerDiscountPercentage(offerId)

    /**
     * The reference plan defaults to this plan, and a reference without a period gives "-". With a
     * known offer length the offer cost is the per-cycle amount times cycles; otherwise this
     * plan's own price and period are used. Example: reference 10.00 per 30 days, offer 1.00 for 3
     * cycles over 30 days, so the daily rates are 0.10 and 0.333, giving 100 - 30 = "70%".
     * Math.rint rounds half to even before formatting.
     */
    fun offerDiscountPercentage(offerId: String? = null, otherPlan: PLYPlan? = null): String {
        val referentPlan = (otherPlan ?: this)
        referentPlan.period()?.let { referentPeriod ->
            val referentNumberOfDays = referentPeriod.numberOfDays()
            val introductoryNumberOfDays = offerDurationInDays(offerId)
            var introductoryAmount: Double
            var introductoryTotalDays: Double
            if (introductoryNumberOfDays != null) {
                introductoryAmount = offerAmount(offerId) * offerCycles(offerId)
                introductoryTotalDays = introductoryNumberOfDays
            } else {
                introductoryAmount = amount()
                introductoryTotalDays = period()?.numberOfDays() ?: referentNumberOfDays
            }

            val introDailyRate = introductoryAmount / introductoryTotalDays
            val referentPlanDailyRate = referentPlan.amount() / referentNumberOfDays
            return String.format("%.0f%%", Math.rint(100 - 100 * introDailyRate / referentPlanDailyRate))
        }

        return "-"
    }

    // Intro Price Comparison (Introductory Price)
    fun introPriceComparison(offerId: String? = null): String = offerPriceComparison(offerId)

    /**
     * Same daily rates as the discount percentage, but the rate gap is multiplied by the offer
     * length. With the example above it is (0.333 - 0.10) × 30 = 7.00, formatted in this plan's
     * currency.
     */
    fun offerPriceComparison(offerId: String? = null, otherPlan: PLYPlan? = null): String {
        val referentPlan = (otherPlan ?: this)
        referentPlan.period()?.let { referentPeriod ->
            val referentNumberOfDays = referentPeriod.numberOfDays()
            val introductoryNumberOfDays = offerDurationInDays(offerId)
            var introductoryAmount: Double
            var introductoryTotalDays: Double
            if (introductoryNumberOfDays != null) {
                introductoryAmount = offerAmount(offerId) * offerCycles(offerId)
                introductoryTotalDays = introductoryNumberOfDays
            } else {
                introductoryAmount = amount()
                introductoryTotalDays = period()?.numberOfDays() ?: referentNumberOfDays
            }

            val introDailyRate = introductoryAmount / introductoryTotalDays
            val referentPlanDailyRate = referentPlan.amount() / referentNumberOfDays
            val ieo = referentPlanDailyRate - introDailyRate
            val diff = ieo * (introductoryNumberOfDays ?: period()?.numberOfDays() ?: referentNumberOfDays)
            return formatPrice(diff, currency())
        }

        return "-"
    }

    // Discount Percentage (Actual Plan Price)
    fun discountPercentage(plan: PLYPlan?): String {
        // Divides by the larger of the two prices, so the result never goes above 100%. Example:
        // this plan 60, reference scaled to 120, giving 60 / 120 = "50%". The event is recorded
        // before returning.
        val priceDiff = calculatePriceDifferences(plan) ?: return "-"
        val diff = priceDiff.first
        val referenceAmount = priceDiff.second

        val discountPercentage = String.format("%.0f%%", Math.rint((100 * diff) / max(amount(), referenceAmount)))
        if (plan != null) PLYEvent.setDiscountPercentageReferentToPlan(this, plan, discountPercentage)
        return discountPercentage
    }

    // Price Difference (Actual Plan Price)
    fun priceDifference(plan: PLYPlan?): String {
        // Absolute difference formatted in this plan's currency; the raw value is also recorded as
        // an event.
        val priceDiff = calculatePriceDifferences(plan) ?: return "-"
        val diff = priceDiff.first

        if (plan != null) PLYEvent.setDiscountPriceReferentToPlan(this, plan, diff)

        return formatPrice(diff, currency())
    }

    // Price Difference Percentage (Actual Plan Price)
    fun priceDifferencePercentage(plan: PLYPlan?): String {
        // Divides by the scaled reference price only; with 60 and 120 that is "50%".
        val priceDiff = calculatePriceDifferences(plan) ?: return "-"
        return String.format("%.0f%%", Math.rint((priceDiff.first * 100) / priceDiff.second))
    }

    // Raise Percentage (Actual Plan Price)
    fun raisePercentage(plan: PLYPlan?): String {
        // Divides by the smaller price; with 60 and 120 the difference 60 over 60 gives "100%".
        val priceDiff = calculatePriceDifferences(plan) ?: return "-"
        val diff = priceDiff.first
        val referenceAmount = priceDiff.second

        val raisePercentage = String.format("%.0f%%", Math.rint((100 * diff) / min(amount(), referenceAmount)))
        return raisePercentage
    }

    /**
     * A null plan gives null, which callers turn into "-". This plan's period comes first, then
     * the other plan's, then MONTHLY, and the reference period falls back to that same period. The
     * other plan's price is turned into a per-day price and scaled to this plan's period length.
     * The difference is absolute, so it does not show which plan costs more.
     */
    private fun calculatePriceDifferences(plan: PLYPlan?): Pair<Double, Double>? {
        if (plan == null) return null
        val comparedPeriod = period() ?: plan.period() ?: PLYProductPeriod.MONTHLY
        val referencePeriod = plan.period() ?: comparedPeriod

        val referenceMonthPrice = plan.amount() / referencePeriod.numberOfDays()
        val referencePrice = comparedPeriod.numberOfDays() * referenceMonthPrice
        val diff = abs(amount() - referencePrice)

        return Pair(diff, referencePrice)
    }

    /**
     * Flat HashMap with no key order, using the default (null) offer throughout. Because intro
     * methods delegate to offer methods, each intro key carries the same value as its offer
     * counterpart.
     */
    fun toMap(): Map<String, Any?> {
        return HashMap<String, Any?>().apply {
            put("vendorId", vendorId)
            put("productId", productId)
            put("name", name)
            put("type", type?.name)

            // Localized information
            put("amount", amount())
            put("localizedAmount", localizedPrice()) // Nice formatted price (ex: 0,99$)
            put("currencyCode", currencyCode())
            put("currencySymbol", currencySymbol())
            put("price", localizedFullPrice()) // Full price with period (ex: 0,99$/month)
            put("period", localizedPeriod())

            // Intro
            put("hasIntroductoryPrice", hasIntroductoryPrice())
            put("introPrice", localizedFullIntroductoryPrice())
            put("introAmount", introductoryAmount())
            put("introDuration", localizedIntroductoryDuration())
            put("introPeriod", localizedIntroductoryPeriod())

            // PromoOffer
            put("hasOfferPrice", hasOfferPrice(null))
            put("offerPrice", localizedFullOfferPrice())
            put("offerAmount", offerAmount())
            put("offerDuration", localizedOfferDuration())
            put("offerPeriod", localizedOfferPeriod())

            // Free trial
            put("hasFreeTrial", hasFreeTrial())
        }
    }


    /**
     * A plan without basePlanId matches any value, null included; otherwise it needs exact
     * equality.
     */
    fun sameBasePlan(other: String?): Boolean = basePlanId?.let { it == other } ?: true
}
