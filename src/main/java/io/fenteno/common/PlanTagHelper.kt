/*
 * Fills text templates by replacing each {{TAG}} or {{TAG(planId, secondPlanId, promoCode)}}
 * placeholder with a value formatted from a subscription plan. parse finds the placeholders and
 * resolves the plans named in each one, along with an offer id from an optional promo code. It
 * then picks which plan is formatted and which one serves as the comparison reference, and hands
 * both to parseTag. parseTag maps the tag name to one formatting method on PLYPlan. Countdown
 * placeholders become "0", and any placeholder still left at the end becomes "-".
 */
package io.fenteno.common

import io.fenteno.ext.Fenteno
import io.fenteno.managers.PLYProductsManager
import io.fenteno.models.PLYPlan
import kotlin.math.roundToInt

object PlanTagHelper {
    private fun parseTag(plan: PLYPlan, planFromTag: PLYPlan?, offerId: String?, tag: String): String {
        // A plan without a store product yields "-" for every tag, before the tag is even looked
        // at.
        val storeProduct = plan.storeProduct ?: return "-"

        // The INTRO_, TRIAL_ and OFFER_ names of a tag are aliases that call the same offer method
        // with offerId.
        val value = when(tag) {
            PLYPlanTags.INTRO_DURATION.tag,
            PLYPlanTags.TRIAL_DURATION.tag,
            PLYPlanTags.OFFER_DURATION.tag ->  plan.offerDurationForTag(offerId)

            PLYPlanTags.INTRO_PRICE.tag,
            PLYPlanTags.TRIAL_PRICE.tag,
            PLYPlanTags.OFFER_PRICE.tag -> plan.offerPriceForTag(offerId)

            PLYPlanTags.INTRO_AMOUNT.tag,
            PLYPlanTags.TRIAL_AMOUNT.tag,
            PLYPlanTags.OFFER_AMOUNT.tag ->  plan.localizedOfferPrice(offerId = offerId)

            PLYPlanTags.INTRO_PERIOD.tag,
            PLYPlanTags.TRIAL_PERIOD.tag,
            PLYPlanTags.OFFER_PERIOD.tag -> plan.localizedOfferPeriod(offerId)

            PLYPlanTags.INTRO_DAYS_DURATION.tag,
            PLYPlanTags.TRIAL_DAYS_DURATION.tag,
            PLYPlanTags.OFFER_DAYS_DURATION.tag -> plan.offerDurationInDays(offerId)?.roundToInt()?.toString() ?: ""

            PLYPlanTags.INTRO_WEEKS_DURATION.tag,
            PLYPlanTags.TRIAL_WEEKS_DURATION.tag,
            PLYPlanTags.OFFER_WEEKS_DURATION.tag -> plan.offerDurationInWeeks(offerId)?.roundToInt()?.toString() ?: ""

            PLYPlanTags.INTRO_MONTHS_DURATION.tag,
            PLYPlanTags.TRIAL_MONTHS_DURATION.tag,
            PLYPlanTags.OFFER_MONTHS_DURATION.tag -> plan.offerDurationInMonths(offerId)?.roundToInt()?.toString() ?: ""

            PLYPlanTags.INTRO_QUARTERS_DURATION.tag,
            PLYPlanTags.TRIAL_QUARTERS_DURATION.tag,
            PLYPlanTags.OFFER_QUARTERS_DURATION.tag -> plan.offerDurationInQuarters(offerId)?.roundToInt()?.toString() ?: ""

            PLYPlanTags.INTRO_YEARS_DURATION.tag,
            PLYPlanTags.TRIAL_YEARS_DURATION.tag,
            PLYPlanTags.OFFER_YEARS_DURATION.tag -> plan.offerDurationInYears(offerId)?.roundToInt()?.toString() ?: ""

            // Comparison tags measure against planFromTag, which parse fills with the reference
            // plan.
            PLYPlanTags.INTRO_PRICE_COMPARISON.tag,
            PLYPlanTags.TRIAL_PRICE_COMPARISON.tag,
            PLYPlanTags.OFFER_PRICE_COMPARISON.tag -> plan.offerPriceComparison(offerId, planFromTag)

            PLYPlanTags.INTRO_DISCOUNT_PERCENTAGE.tag,
            PLYPlanTags.TRIAL_DISCOUNT_PERCENTAGE.tag,
            PLYPlanTags.OFFER_DISCOUNT_PERCENTAGE.tag -> plan.offerDiscountPercentage(offerId, planFromTag)

            // Only the INTRO_ and OFFER_ names map to the per-period equivalent offer prices here.
            PLYPlanTags.INTRO_DAILY_AMOUNT.tag,
            PLYPlanTags.OFFER_DAILY_AMOUNT.tag -> plan.offerDailyEquivalentPrice(offerId)

            PLYPlanTags.INTRO_WEEKLY_AMOUNT.tag,
            PLYPlanTags.OFFER_WEEKLY_AMOUNT.tag  -> plan.offerWeeklyEquivalentPrice(offerId)

            PLYPlanTags.INTRO_MONTHLY_AMOUNT.tag,
            PLYPlanTags.OFFER_MONTHLY_AMOUNT.tag -> plan.offerMonthlyEquivalentPrice(offerId)

            PLYPlanTags.INTRO_QUARTERLY_AMOUNT.tag,
            PLYPlanTags.OFFER_QUARTERLY_AMOUNT.tag -> plan.offerQuarterlyEquivalentPrice(offerId)

            PLYPlanTags.INTRO_YEARLY_AMOUNT.tag,
            PLYPlanTags.OFFER_YEARLY_AMOUNT.tag -> plan.offerYearlyEquivalentPrice(offerId)

            // The tags from here down describe the base plan and ignore offerId.
            PLYPlanTags.PRICE.tag -> plan.localizedFullPrice()

            PLYPlanTags.AMOUNT.tag -> plan.localizedPrice()

            PLYPlanTags.PERIOD.tag -> plan.localizedPeriod()

            PLYPlanTags.DURATION.tag -> plan.localizedDuration()

            PLYPlanTags.DAILY_AMOUNT.tag -> plan.dailyEquivalentPrice()

            PLYPlanTags.WEEKLY_AMOUNT.tag -> plan.weeklyEquivalentPrice()

            PLYPlanTags.QUARTERLY_AMOUNT.tag -> plan.quarterlyEquivalentPrice()

            PLYPlanTags.MONTHLY_AMOUNT.tag -> plan.monthlyEquivalentPrice()

            PLYPlanTags.YEARLY_AMOUNT.tag -> plan.yearlyEquivalentPrice()

            PLYPlanTags.DAYS_DURATION.tag -> plan.durationInDays()?.roundToInt()?.toString() ?: ""

            PLYPlanTags.WEEKS_DURATION.tag -> plan.durationInWeeks()?.roundToInt()?.toString() ?: ""

            PLYPlanTags.QUARTERS_DURATION.tag -> plan.durationInQuarters()?.roundToInt()?.toString() ?: ""

            PLYPlanTags.MONTHS_DURATION.tag -> plan.durationInMonths()?.roundToInt()?.toString() ?: ""

            PLYPlanTags.YEARS_DURATION.tag -> plan.durationInYears()?.roundToInt()?.toString() ?: ""

            PLYPlanTags.PRICE_COMPARISON.tag -> plan.priceDifference(planFromTag)

            PLYPlanTags.PERCENTAGE_COMPARISON.tag -> plan.priceDifferencePercentage(planFromTag)

            PLYPlanTags.DISCOUNT_PERCENTAGE.tag -> plan.discountPercentage(planFromTag)

            PLYPlanTags.RAISE_PERCENTAGE.tag -> plan.raisePercentage(planFromTag)

            else -> "-"
        }

        return value
    }

    /**
     * Works from the original text but writes into result, so a placeholder missed by the
     * countdown pass is still replaced inside result. When no plan resolves for a placeholder, the
     * placeholder falls through to the final "-" pass.
     */
    internal suspend fun parse(text: String, plan: PLYPlan? = null, storeOfferId: String? = null): String {
        // remove countdown tags
        var result = text.replace(
            Regex("\\{\\{COUNTDOWN(.*?)\\}\\}"),
            "0"
        )
        // Group 1 is the tag name up to "(" or "}", and group 2 is the optional parameter list.
        // For example, "{{PRICE(monthly)}}" gives "PRICE" and "monthly".
        val pattern = "\\{\\{([^(}]*)(?:\\(([^)]*)?\\))?\\}\\}"
        val regex = Regex(pattern)
        regex.findAll(text).forEach { matchResult ->
            val parameters = matchResult.groupValues.getOrNull(2)?.split(",")
            val planId = parameters?.getOrNull(0)?.trim()
            val planIdSecond = parameters?.getOrNull(1)?.trim()
            val promoCode = parameters?.getOrNull(2)?.trim()

            // Plans are looked up only once store products are loaded; otherwise both stay null
            // and the context plan is used.
            val planFromTag = if (planId != null && PLYProductsManager.hasStoreProducts()) {
                Fenteno.plan(planId)
            } else null
            val planFromTagSecond = if (planIdSecond != null && PLYProductsManager.hasStoreProducts()) {
                Fenteno.plan(planIdSecond)
            } else null

            // The promo code is looked up first on the tag's plan, then on the context plan, and
            // finally falls back to the caller's offer id.
            val storeOfferIdResolved = if (promoCode != null) {
                // promo could be from first plan or context plan
                planFromTag?.getPromoOffer(promoCode)?.storeOfferId
                    ?: plan?.getPromoOffer(promoCode)?.storeOfferId
                    ?: storeOfferId
            } else {
                storeOfferId
            }

            matchResult.groupValues.getOrNull(1)?.let { tag ->
                val pastPlan: PLYPlan? = planFromTagSecond ?: planFromTag

                val planToParseTag = if (tag == PLYPlanTags.PRICE_COMPARISON.tag ||
                    tag == PLYPlanTags.PERCENTAGE_COMPARISON.tag ||
                    tag == PLYPlanTags.DISCOUNT_PERCENTAGE.tag ||
                    tag == PLYPlanTags.RAISE_PERCENTAGE.tag) {
                    // "{{PRICE_COMPARISON(a,b)}}" formats a against b, while
                    // "{{PRICE_COMPARISON(a)}}" with context plan p formats p against a. With no
                    // context plan, a is formatted.
                    if ((planFromTag != null && planFromTagSecond != null) || plan == null) {
                        planFromTag
                    } else {
                        plan
                    }
                } else {
                    // Non-comparison tags prefer the plan named in the tag over the context plan.
                    if (planFromTag != null) {
                        planFromTag
                    } else {
                        plan
                    }
                }

                planToParseTag?.let {
                    val value = parseTag(it, pastPlan, storeOfferIdResolved, tag)
                    // replace swaps every copy of the same placeholder text, so later identical
                    // matches find nothing left to replace.
                    result = result.replace(matchResult.value, value)
                }
            }
        }

        // replace non parsed tags with '-'
        result = result.replace(
            Regex("\\{\\{[^}]*\\}\\}"),
            "-"
        )

        return result
    }
}
