/*
 * Builds a small TCF setup by hand: an IAB vendor list version and policy version, three purposes,
 * two IAB vendors and one publisher restriction. It saves a consent token through TcfV2Storage
 * into a SharedPreferences file. It then reads the IABTCF_ keys directly and decodes the stored TC
 * string with the IAB decoder, checking that both agree with the token.
 */
package consent

import com.google.gson.Gson
import com.iabtcf.decoder.TCString
import com.iabtcf.v2.RestrictionType
import io.didomi.sdk.*
import io.didomi.sdk.AppConfiguration.App
import io.didomi.sdk.AppConfiguration.App.Vendors.Iab.ConfigRestriction
import io.didomi.sdk.consent.model.ConsentToken
import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.models.InternalVendor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class TcfStorageTest {

    /** With IAB TCF 2.2 on, a saved choice gives the IABTCF_ keys and a TC string the IAB decoder reads back. */
    @Test
    fun savingAConsentWritesTheIabKeysAndADecodableTcString() {
        val iab = Gson().fromJson("""{"vendorListVersion":48,"tcfPolicyVersion":4}""", IABConfigurationTCFV2::class.java)
            .apply { vendorCount = 8 }
        val tcf = App.TcfSettings(enabled = true, active = true, minorVersion = 2, cookieLifetimeDays = 395)
        val config = AppConfiguration(app = App(country = "fr", tcf = App.TcfApp(tcf)))
        // The second argument is the IAB purpose number: cookies and geo are 1 and ads is 4. geo
        // is a special feature, so it fills the special-feature bits instead of the
        // purpose-consent bits.
        val cookies = InternalPurpose("cookies", "1", isConsent = true)
        val geo = InternalPurpose("geo", "1", isSpecialFeature = true)
        val ads = InternalPurpose("ads", "4", isLegitimateInterest = true)
        val v3 = InternalVendor("3", namespace = "iab", purposeIds = listOf("cookies"))
        val v8 = InternalVendor("8", namespace = "iab", legIntPurposeIds = listOf("ads"))
        // The restriction lists vendors 8 and 3 for "ads", but only vendor 8 declares "ads", so
        // the result applies to vendor 8 alone.
        val restrictions = PublisherRestrictions(
            listOf(ConfigRestriction("r1", "ads", "disallow", ConfigRestriction.RestrictionVendors("list", setOf("8", "3")))),
            iab, mapOf("ads" to ads), setOf(v3, v8)
        ).restrictions
        // cookies and geo are enabled by consent, ads by legitimate interest, and only vendor 3 by
        // consent.
        val token = ConsentToken(
            Date(), enabledPurposes = mutableMapOf("cookies" to cookies, "geo" to geo),
            enabledLegitimatePurposes = mutableMapOf("ads" to ads), enabledVendors = mutableMapOf("3" to v3)
        )
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("tcf", 0)
        TcfV2Storage().updateParameters(
            prefs, ConsentInformationParameters(token, null, config, iab, restrictions, emptySet(), setOf(v3, v8), "fr")
        )

        assertEquals(7, prefs.getInt("IABTCF_CmpSdkID", -1))
        // The config's country "fr" is stored in upper case.
        assertEquals("FR", prefs.getString("IABTCF_PublisherCC", null))
        // Only purpose 1 is set among the 24 purpose bits; ads, purpose 4, is held by legitimate
        // interest and does not appear here.
        assertEquals("1" + "0".repeat(23), prefs.getString("IABTCF_PurposeConsents", null))
        assertEquals("1" + "0".repeat(11), prefs.getString("IABTCF_SpecialFeaturesOptIns", null))
        // The third bit of eight is set, for vendor 3.
        assertEquals("00100000", prefs.getString("IABTCF_VendorConsents", null))
        // Both vendors are passed as disclosed, which sets bits 3 and 8.
        assertEquals("00100001", prefs.getString("IABTCF_DisclosedVendors", null))
        val tc = TCString.decode(prefs.getString("IABTCF_TCString", null))
        // The version numbers match the vendorListVersion 48 and tcfPolicyVersion 4 parsed by Gson
        // above.
        assertEquals(listOf(7, 48, 4), listOf(tc.cmpId, tc.vendorListVersion, tc.tcfPolicyVersion))
        assertEquals("FR", tc.consentLanguage)
        assertEquals(setOf(1), tc.purposesConsent.toSet())
        assertEquals(setOf(4), tc.purposesLITransparency.toSet())
        assertEquals(setOf(1), tc.specialFeatureOptIns.toSet())
        assertEquals(setOf(3), tc.vendorConsent.toSet())
        // Only vendor 8 holds purpose 4, so only it is restricted
        val restriction = tc.publisherRestrictions.single()
        assertEquals(listOf(4, RestrictionType.NOT_ALLOWED), listOf(restriction.purposeId, restriction.restrictionType))
        assertEquals(setOf(8), restriction.vendorIds.toSet())
    }
}
