/*
 * Fills text templates written with {{TAG}} placeholders through PlanTagHelper.parse. The values
 * come from a plan whose storeProduct holds two offers on one base plan, one of them with a free
 * trial. The offer id passed to parse picks the offer for the trial tags. With no store product,
 * every tag becomes a dash.
 */
package io.fenteno.common

import io.fenteno.google.GoogleProduct
import io.fenteno.google.GoogleProduct.SubscriptionOffer
import io.fenteno.google.GoogleProduct.SubscriptionOffer.PricingPhase
import io.fenteno.managers.PLYManager
import io.fenteno.models.PLYPlan
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The paywall's plan tags, as a store's product details fill them. */
@RunWith(RobolectricTestRunner::class)
class PlanTagHelperTest {
    /**
     * Price in micros: 79_990_000 micros is 79.99, over a P1Y period.
     */
    private val yearly = PricingPhase("€79.99", 79_990_000, "EUR", "P1Y", 0, 1)
    /**
     * Both offers share base plan yearly; the one with offer id trial starts with a free P7D
     * phase, followed by the yearly phase.
     */
    private val product = GoogleProduct(
        sku = "corsematin_digital", title = "Digital", productType = "subs", name = "Digital",
        subscriptionOffers = listOf(
            SubscriptionOffer("yearly", null, "base", listOf(yearly), emptyList()),
            SubscriptionOffer("yearly", "trial", "trial", listOf(PricingPhase("Free", 0, "EUR", "P7D", 1, 2), yearly), emptyList()),
        ),
    )
    private val plan = PLYPlan(vendorId = "yearly", store_product_id = "corsematin_digital", basePlanId = "yearly")

    @Before
    fun context() {
        // The context is set before any parse call.
        PLYManager.context = RuntimeEnvironment.getApplication()
    }

    /**
     * parse is called inside runBlocking, so each test gets a plain string back.
     */
    private fun parse(text: String, offerId: String? = null) = runBlocking { PlanTagHelper.parse(text, plan, offerId) }

    @Test
    fun tagsTakeThePricesAndTheTrialOfTheStoreProduct() {
        plan.storeProduct = product
        assertEquals("€79.99 / an", parse("{{PRICE}}"))
        // The yearly price is spread per month: 79.99 / 12 = 6.6658, shown as 6.67.
        assertEquals("€6.67 a month", parse("{{MONTHLY_AMOUNT}} a month"))
        assertEquals("7 jours Gratuit, then €79.99 / an", parse("{{TRIAL_DURATION}} {{TRIAL_PRICE}}, then {{PRICE}}", "trial"))
        // TRIAL_DAYS_DURATION gives only the number, 7, taken from P7D.
        assertEquals("7", parse("{{TRIAL_DAYS_DURATION}}", "trial"))
        // The base offer has no trial: the trial's duration falls back to the plan's period.
        assertEquals("an", parse("{{TRIAL_DURATION}}"))
        // An unknown tag becomes a dash, and COUNTDOWN_DAYS gives 0 here.
        assertEquals("- 0", parse("{{UNKNOWN}} {{COUNTDOWN_DAYS}}"))
    }

    @Test
    fun withoutStoreProductEveryTagIsADash() {
        // With no store product, every tag is a dash, even with a trial offer id.
        plan.storeProduct = null
        assertEquals("From - with - free", parse("From {{PRICE}} with {{TRIAL_DURATION}} free", "trial"))
    }
}
