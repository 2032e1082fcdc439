/*
 * Checks the session attributes built from the reader's held and expired subscriptions. Active
 * subscriptions go in through updateActiveSubscriptionsStorage. Expired ones are placed in
 * PLYUserSubscriptionsStorage and read by PLYProductsManager.updateExpiredSubscription.
 * sessionStorageToMap then exposes both under ply_ keys. Every store involved is global, so the
 * @Before method resets it.
 */
package io.fenteno.managers

import io.fenteno.ext.DistributionType
import io.fenteno.models.PLYPlan
import io.fenteno.models.PLYProduct
import io.fenteno.models.PLYSubscription
import io.fenteno.models.PLYSubscriptionData
import io.fenteno.storage.PLYPurchasesStorage
import io.fenteno.storage.userSubscriptions.PLYUserSubscriptionsStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** What the session's attributes say of the reader's active and expired subscriptions. */
@RunWith(RobolectricTestRunner::class)
class PLYSessionManagerTest {
    private val yearly = PLYPlan(id = "plan-yearly", publicId = "yearly", type = DistributionType.RENEWING_SUBSCRIPTION)
    private val monthly = PLYPlan(id = "plan-monthly", publicId = "monthly", type = DistributionType.RENEWING_SUBSCRIPTION)
    private val issue = PLYPlan(id = "plan-issue", publicId = "issue", type = DistributionType.CONSUMABLE)
    /**
     * One product with two renewing subscription plans and one consumable plan, so each test can
     * mix both kinds.
     */
    private val product = PLYProduct("prod", "digital", plans = listOf(yearly, monthly, issue))

    /**
     * Wraps a held record of the plan with the given next renewal; the purchase time is the same
     * for every record.
     */
    private fun held(plan: PLYPlan, renewal: String) =
        PLYSubscriptionData(PLYSubscription(planId = plan.id, originalPurchasedAt = "2024-01-01T00:00:00Z", nextRenewalAt = renewal), plan, product)

    /**
     * Sets the context, then clears the session and both stores, so each test starts with nothing
     * held or expired.
     */
    @Before
    fun freshSession() {
        PLYManager.context = RuntimeEnvironment.getApplication()
        PLYSessionManager.clearAll()
        PLYUserSubscriptionsStorage.expiredSubscriptions = emptyList()
        PLYPurchasesStorage.set(emptyList())
    }

    @Test
    fun onlySubscriptionPlansCountAsActiveOrExpired() {
        // The consumable comes first in the list, yet yearly is reported, so the consumable is
        // skipped rather than taken as the first entry.
        PLYSessionManager.updateActiveSubscriptionsStorage(listOf(held(issue, "2999-01-01T00:00:00Z"), held(yearly, "2999-01-01T00:00:00Z")))
        // The expired list is set directly; updateExpiredSubscription then derives the expired
        // attributes from it.
        PLYUserSubscriptionsStorage.expiredSubscriptions = listOf(held(monthly, "2024-02-01T00:00:00Z"))
        PLYProductsManager.updateExpiredSubscription()

        val attributes = PLYSessionManager.sessionStorageToMap()
        assertEquals(true, attributes["ply_has_active_subscription"])
        assertEquals("yearly", attributes["ply_active_subscription_plan"])
        assertEquals("2999-01-01T00:00:00Z", attributes["ply_active_subscription_next_renewal_at"])
        assertEquals(true, attributes["ply_has_expired_subscription"])
        assertEquals("monthly", attributes["ply_expired_subscription_plan"])
    }

    @Test
    fun aReaderWhoNeverSubscribedHasNeither() {
        // Only a consumable is held, so no active subscription is reported.
        PLYSessionManager.updateActiveSubscriptionsStorage(listOf(held(issue, "2999-01-01T00:00:00Z")))
        PLYProductsManager.updateExpiredSubscription()

        val attributes = PLYSessionManager.sessionStorageToMap()
        assertEquals(false, attributes["ply_has_active_subscription"])
        assertNull(attributes["ply_active_subscription_plan"])
        // The flag is false while hasExpiredSubscriptionsAlreadySet is true, so a check that found
        // nothing is told apart from no check at all.
        assertFalse(PLYSessionManager.hasExpiredSubscription)
        assertTrue(PLYSessionManager.hasExpiredSubscriptionsAlreadySet())
    }
}
