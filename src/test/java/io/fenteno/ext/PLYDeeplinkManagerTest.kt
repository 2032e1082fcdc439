/*
 * Checks which links isDeeplinkHandled takes. A link is taken when ply is the host of a
 * custom-scheme link, or the first path segment of an https link, followed by a known action and
 * its arguments. With readyToOpenDeeplink false, each link taken is appended to
 * PLYDeeplinkManager.waitingList as a typed PLYDeepLink.
 */
package io.fenteno.ext

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Which links the paywall SDK takes, and what it queues for them. */
@RunWith(RobolectricTestRunner::class)
class PLYDeeplinkManagerTest {

    /**
     * Both values are global, so they are reset before each test; the queue then starts empty and
     * the counts below hold.
     */
    @Before
    fun notYetReady() {
        Fenteno.readyToOpenDeeplink = false
        PLYDeeplinkManager.waitingList.clear()
    }

    private fun last() = PLYDeeplinkManager.waitingList.last()

    @Test
    fun aPlyHostOrAPlySegmentNamesWhatToOpen() {
        assertTrue(Fenteno.isDeeplinkHandled(Uri.parse("corsematin://ply/placements/default")))
        assertEquals("default", (last() as PLYDeepLink.Presentation).placementId)

        // On an https link, ply is the first path segment; the next two segments give productId
        // and presentationId.
        assertTrue(Fenteno.isDeeplinkHandled(Uri.parse("https://www.newspaper.example/ply/products/digital/subscribe")))
        (last() as PLYDeepLink.Presentation).let {
            assertEquals("digital", it.productId)
            assertEquals("subscribe", it.presentationId)
        }

        assertTrue(Fenteno.isDeeplinkHandled(Uri.parse("corsematin://ply/trigger_event/article_read?campaignIds=a,b")))
        (last() as PLYDeepLink.Event).let {
            assertEquals("article_read", it.eventId)
            // The campaignIds query value is split on commas.
            assertEquals(listOf("a", "b"), it.campaignIds)
        }

        assertTrue(Fenteno.isDeeplinkHandled(Uri.parse("corsematin://ply/subscriptions")))
        assertTrue(last() is PLYDeepLink.Subscriptions)
        // The four links taken were queued in order, one entry each.
        assertEquals(4, PLYDeeplinkManager.waitingList.size)
    }

    @Test
    fun otherLinksAndIncompleteOnesAreLeftToTheApp() {
        assertFalse(Fenteno.isDeeplinkHandled(Uri.parse("corsematin://placements/default")))
        // Upper-case PLY is not taken.
        assertFalse(Fenteno.isDeeplinkHandled(Uri.parse("corsematin://PLY/placements/default")))
        // An action without its required argument, or an unknown action, is refused, and nothing
        // is queued for any of these links.
        assertFalse(Fenteno.isDeeplinkHandled(Uri.parse("corsematin://ply/products")))
        assertFalse(Fenteno.isDeeplinkHandled(Uri.parse("corsematin://ply/trigger_event")))
        assertFalse(Fenteno.isDeeplinkHandled(Uri.parse("corsematin://ply/unknown/x")))
        assertTrue(PLYDeeplinkManager.waitingList.isEmpty())
    }
}
