/*
 * Checks when a campaign may be shown under its impression cap and exposure window, and how
 * RetryPolicy.backoff grows per retry.
 */
package io.fenteno.models

import io.fenteno.google.RetryPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PLYCampaignTest {

    /**
     * Cap of 2 displays; the window value of 3600 is compared below against times in milliseconds.
     */
    private val campaign = PLYCampaign(
        id = "c1",
        impressionCap = ImpressionCap(value = 2),
        exposureWindow = ExposureWindow(value = 3600)
    )

    @Test
    fun impressionCapStopsTheCampaign() {
        assertTrue(campaign.isEligible(displayCount = 1, lastDisplayedAt = null, now = 0L))
        // Reaching the cap, 2 of 2, makes the campaign ineligible.
        assertFalse(campaign.isEligible(displayCount = 2, lastDisplayedAt = null, now = 0L))
    }

    @Test
    fun exposureWindowHoldsTheCampaignBackUntilItHasPassed() {
        val last = 1_000_000L
        // 3600 seconds is 3_600_000 ms: one second short is refused, and the exact boundary is
        // allowed.
        assertFalse(campaign.isEligible(1, last, last + 3_599_000L))
        assertTrue(campaign.isEligible(1, last, last + 3_600_000L))
    }

    @Test
    fun noCapAndNoWindowSetNoLimit() {
        // With neither limit set, 100 displays and no time elapsed are still allowed.
        assertTrue(PLYCampaign(id = "c2").isEligible(100, 5L, 5L))
    }

    @Test
    fun retryBackoffDoublesAndStopsGrowingAtTheLastTry() {
        // The delay doubles from 1000 ms: retry 0 gives 1000 and retry 2 gives 1000 × 2² = 4000.
        assertEquals(1_000L, RetryPolicy.backoff(0))
        assertEquals(4_000L, RetryPolicy.backoff(2))
        // Any retry number past MAX_RETRIES gets the same delay as MAX_RETRIES.
        assertEquals(RetryPolicy.backoff(RetryPolicy.MAX_RETRIES), RetryPolicy.backoff(RetryPolicy.MAX_RETRIES + 3))
    }
}
