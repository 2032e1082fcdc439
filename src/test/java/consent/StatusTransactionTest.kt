package consent

import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import io.didomi.sdk.models.CurrentUserStatus.PurposeStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The SDK's public status API behind the key check: a status transaction, and the current status it saves. */
@RunWith(RobolectricTestRunner::class)
class StatusTransactionTest {

    private val didomi = Didomi.getInstance()

    @Before
    fun start() = didomi.onApiKeyValidated(RuntimeEnvironment.getApplication(), DidomiInitializeParameters("YOUR_DIDOMI_API_KEY"))

    @Test
    fun aTransactionSavesOnlyTheRequiredIdsItWasGiven() {
        assertTrue(didomi.getCurrentUserStatus().shouldBeCollected)
        assertTrue(
            didomi.openCurrentUserStatusTransaction()
                .enablePurposes("select_basic_ads", "not_in_the_config")
                .disablePurpose("select_personalized_ads")
                .enablePurpose("cookies") // essential: not asked, ignored
                .commit()
        )
        val status = didomi.getCurrentUserStatus()
        assertTrue(status.purposes.getValue("select_basic_ads").enabled)
        assertFalse(status.purposes.getValue("select_personalized_ads").enabled)
        assertFalse("not_in_the_config" in status.purposes)
        // The commit applies the whole status: a purpose not yet chosen is refused with it
        assertEquals(setOf("select_personalized_ads", "measure_content_performance"), didomi.getUserStatus().purposes.legitimateInterest.disabled)
        assertFalse(status.shouldBeCollected)
        assertEquals(365L, status.expirationInDays)
        // A status whose keys don't match its ids is refused
        assertFalse(didomi.setCurrentUserStatus(status.copy(purposes = mapOf("a" to PurposeStatus("b", true)))))
    }
}
