/*
 * Checks the SDK's consent rules after its key-validated setup. Agree-all and disagree-all set
 * every purpose and every vendor, and vendors follow the purposes they rely on. A choice survives
 * a restart through the stored token, while an unreadable token is dropped. The purposes come from
 * the shipped configuration, and initialize refuses this key. AdManager's availability and the
 * session's qtiAccessAllowed are read back to show that other parts of the app follow the stored
 * status.
 */
package consent

import app.advertising.AdManager
import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import io.didomi.sdk.models.CurrentUserStatus
import io.didomi.sdk.withPurposes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tracking.SessionHolder

@RunWith(RobolectricTestRunner::class)
class ConsentRulesTest {

    /**
     * The same instance is used by every test; aChoiceIsReadBackOnTheNextStart calls start a
     * second time to act as a new launch.
     */
    private val didomi = Didomi.getInstance()

    @Before
    fun start() = didomi.onApiKeyValidated(RuntimeEnvironment.getApplication(), DidomiInitializeParameters("YOUR_DIDOMI_API_KEY"))

    @Test
    fun theNoticeIsAskedUntilAChoiceAndAgreeOrDisagreeAllSetEveryPurposeAndVendor() {
        assertTrue(didomi.shouldUserStatusBeCollected())
        // Before any choice, ads are unavailable.
        assertFalse(AdManager.isAvailable())

        assertTrue(didomi.setUserAgreeToAll())
        assertFalse(didomi.shouldUserStatusBeCollected())
        val agreed = didomi.getUserStatus()
        assertEquals(setOf("select_basic_ads", "select_personalized_ads", "measure_content_performance"), agreed.purposes.global.enabled)
        assertEquals(setOf("cookies"), agreed.purposes.essential)
        assertEquals(setOf("google", "firebase-analytics"), agreed.vendors.global.enabled)
        assertTrue(AdManager.isAvailable())
        // A second agree-all that has nothing left to change returns false.
        assertFalse(didomi.setUserAgreeToAll())

        didomi.setUserDisagreeToAll()
        val refused = didomi.getUserStatus()
        assertTrue(refused.purposes.global.enabled.isEmpty())
        assertEquals(setOf("google", "firebase-analytics"), refused.vendors.global.disabled)
        assertFalse(AdManager.isAvailable())
    }

    @Test
    fun vendorsFollowThePurposesTheyRelyOnByConsentOrLegitimateInterest() {
        didomi.setUserAgreeToAll()
        val status = didomi.getCurrentUserStatus()
        // An entry whose key is not its id is skipped
        status.withPurposes(mapOf(
            "select_personalized_ads" to CurrentUserStatus.PurposeStatus("select_personalized_ads", false),
            "select_basic_ads" to CurrentUserStatus.PurposeStatus("measure_content_performance", false),
        ))
        // The entry keyed select_basic_ads carries another id and is skipped, so only
        // select_personalized_ads is refused. That disables google alone, while firebase-analytics
        // keeps its consent.
        assertTrue(didomi.setCurrentUserStatus(status))
        var user = didomi.getUserStatus()
        assertEquals(setOf("google"), user.vendors.global.disabled)
        assertEquals(setOf("firebase-analytics"), user.vendors.global.enabled)
        // Access stays allowed while firebase-analytics is enabled; it turns false once that
        // vendor is disabled below.
        assertTrue(SessionHolder.session.qtiAccessAllowed())

        status.withPurposes(mapOf("measure_content_performance" to CurrentUserStatus.PurposeStatus("measure_content_performance", false)))
        didomi.setCurrentUserStatus(status)
        user = didomi.getUserStatus()
        // Refusing measure_content_performance removes firebase-analytics from legitimate interest
        // too, so both vendors are now disabled for consent.
        assertEquals(setOf("firebase-analytics"), user.vendors.globalLegitimateInterest.disabled)
        assertEquals(setOf("google", "firebase-analytics"), user.vendors.global.disabled)
        assertFalse(SessionHolder.session.qtiAccessAllowed())
    }

    /** The choice is stored as the SDK's consent token and read back on the next start: no notice then. */
    @Test
    fun aChoiceIsReadBackOnTheNextStart() {
        didomi.setUserDisagreeToAll()
        val saved = didomi.getUserStatus()

        // Running start again reads the same shared preferences, as a new launch of the app would.
        start()
        assertFalse(didomi.shouldUserStatusBeCollected())
        assertEquals(saved, didomi.getUserStatus())

        // A stored token that can't be read is dropped by ConsentTokenStore: the notice is asked again.
        RuntimeEnvironment.getApplication().getSharedPreferences("didomi_consent", 0).edit().putString("Didomi_Token", "{").commit()
        start()
        assertTrue(didomi.shouldUserStatusBeCollected())
    }

    /** The SDK's VendorRepository builds the purposes from the shipped configuration, in its default language. */
    @Test
    fun thePurposesComeFromTheShippedConfigurationInItsDefaultLanguage() {
        val vendors = didomi.getVendorPurposeRepository()
        assertEquals("Publicités standard", vendors.getPurpose("select_basic_ads")!!.name)
        // Only two purposes are consent purposes. measure_content_performance, which agree-all
        // enabled above, is not in this set.
        assertEquals(setOf("select_basic_ads", "select_personalized_ads"), vendors.consentPurposeIdSet)
        assertEquals(listOf("cookies"), vendors.getVendor("google")!!.essentialPurposeIds)
    }

    @Test
    fun anInvalidApiKeyIsRefused() {
        try {
            // initialize checks the key itself, unlike the onApiKeyValidated call the other tests
            // use. It refuses this key with the message asserted below.
            didomi.initialize(RuntimeEnvironment.getApplication(), DidomiInitializeParameters("YOUR_DIDOMI_API_KEY"))
            fail()
        } catch (e: Exception) {
            assertEquals("Didomi Error : Invalid Didomi API key", e.message)
        }
    }
}
