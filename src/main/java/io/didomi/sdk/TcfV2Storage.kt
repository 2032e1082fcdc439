/*
 * Stores consent in the TCF v2 shared-preferences format. updateParameters turns the consent
 * token, vendor list, publisher restrictions and app configuration into id lists. It encodes those
 * lists into a TC string with the IAB encoder, unless a ready string is supplied, and writes that
 * string plus per-id bit strings under IABTCF_ keys in a single edit. afterConfigurationUpdate
 * clears legacy IABConsent_ keys, setSubjectToGdpr keeps IABTCF_gdprApplies in step with its
 * argument, and readConsentString returns the stored TC string. The two extension functions build
 * the bit strings and the encoder's restriction entries.
 */
package io.didomi.sdk

import android.annotation.SuppressLint
import android.content.SharedPreferences
import androidx.core.content.edit
import com.iabtcf.encoder.PublisherRestrictionEntry
import com.iabtcf.encoder.TCStringEncoder
import java.util.Date

internal class TcfV2Storage : ConsentStorage {

    override val version: Int = 2

    /**
     * Delegates unchanged to the ConsentStorage default implementation.
     */
    @SuppressLint("UseKtx")
    override fun updateCmpConfiguration(configurationRepository: ConfigurationRepository, sharedPreferences: SharedPreferences) = super.updateCmpConfiguration(configurationRepository, sharedPreferences)

    /**
     * Deletes whichever of the listed IABConsent_ keys are present; IABTCF_ keys are not touched.
     */
    override fun afterConfigurationUpdate(sharedPreferences: SharedPreferences) {
        val tcfKeysToDelete: Array<String> = arrayOf(
            "IABConsent_ConsentString",
            "IABConsent_CMPPresent",
            "IABConsent_ParsedPurposeConsents",
            "IABConsent_ParsedVendorConsents",
            "IABConsent_SubjectToGDPR")

        // Remove any legacy IABConsent_ values still stored
        sharedPreferences.run {
            // Only keys actually present are kept, and takeIf turns an empty result into null, so
            // no editor is opened when nothing needs removing.
            tcfKeysToDelete.filter { contains(it) }.takeIf { it.isNotEmpty() }
                ?.let {
                    // All removals go into one edit block and are applied together when the block
                    // ends.
                    edit {
                        for (key in it) {
                            remove(key)
                        }
                    }
                }
        }
    }

    companion object {
        private const val tcfVersion = 2
        /**
         * Bit-string widths for IABTCF_SpecialFeaturesOptIns and the two purpose keys; ids above
         * these widths are left out of those strings.
         */
        private const val specialFeaturesLength = 12
        private const val purposesLength = 24

        private const val consentScreen = 0
    }

    /**
     * Logs once per instance, when the storage is constructed.
     */
    init {
        Log.d("Enabling support for TCFv2")
    }

    /**
     * Assembles an encoder builder from already computed id lists, and the caller encodes it.
     * Creation and last-update times both come from the single updated date, and cmpVersion is
     * fixed at 1. The service-specific, non-standard-stacks and purpose-one flags are fixed at
     * true, false and false.
     */
    private fun createBuilder(
        cmpId: Int,
        updated: Date,
        consentLanguage: String,
        vendorListVersion: Int,
        tcfPolicyVersion: Int,
        specialFeaturesOptIns: List<Int>,
        purposesConsents: List<Int>,
        purposesLITransparency: List<Int>,
        vendorsConsent: List<Int>,
        vendorsLI: List<Int>,
        publisherRestrictionEntries: List<PublisherRestrictionEntry>,
        publisherCountry: String,
        publisherPurposesConsent: List<Int>,
        publisherPurposesLI: List<Int>,
        customPublisherPurposesConsent: List<Int>,
        customPublisherPurposesLI: List<Int>,
        disclosedVendors: List<Int>
    ): TCStringEncoder.Builder {
        return TCStringEncoder.newBuilder()
            .version(tcfVersion)
            .created(updated.toInstant())
            .lastUpdated(updated.toInstant())
            .cmpId(cmpId)
            .cmpVersion(1)
            .consentScreen(consentScreen)
            .consentLanguage(consentLanguage)
            .vendorListVersion(vendorListVersion)
            .tcfPolicyVersion(tcfPolicyVersion)
            .isServiceSpecific(true)
            .useNonStandardStacks(false)
            .purposeOneTreatment(false)
            .publisherCC(publisherCountry)
            .addSpecialFeatureOptIns(specialFeaturesOptIns.toIntIterable())
            .addPurposesConsent(purposesConsents.toIntIterable())
            .addPurposesLITransparency(purposesLITransparency.toIntIterable())
            .addVendorConsent(vendorsConsent.toIntIterable())
            .addVendorLegitimateInterest(vendorsLI.toIntIterable())
            .addPublisherRestrictionEntry(publisherRestrictionEntries)
            .addPubPurposesConsent(publisherPurposesConsent.toIntIterable())
            .addPubPurposesLITransparency(publisherPurposesLI.toIntIterable())
            .addCustomPurposesConsent(customPublisherPurposesConsent.toIntIterable())
            .addCustomPurposesLITransparency(customPublisherPurposesLI.toIntIterable())
            .addDisclosedVendors(disclosedVendors.toIntIterable())
    }

    // One character per id from 1 to size: "1" if the id is in the list, "0" otherwise
    fun List<Int>.formatBits(size: Int): String {
        // Ids outside 1..size are ignored and duplicates change nothing; e.g. listOf(2,
        // 4).formatBits(5) yields "01010", and a size of 0 yields an empty string.
        return (1..size).joinToString("") { i -> if (i in this) "1" else "0" }
    }

    /**
     * Computes all TCF values from parameters, then writes them in one preferences edit, so the TC
     * string and the IABTCF_ bit strings come from the same lists.
     */
    override fun updateParameters(
        sharedPreferences: SharedPreferences,
        parameters: ConsentInformationParameters
    ) {
        // Build values
        val isNotTransitionMode = parameters.appConfiguration.isTcf2OrHigher()

        val cmpId = getCookieLifetimeDays(parameters.appConfiguration)
        // Special features and ordinary purposes both come from enabledPurposes, split by
        // isSpecialFeature; when isNotTransitionMode is true, a purpose must also have
        // iabConsentRequired, otherwise every enabled purpose counts.
        val specialFeatures = parameters
            .consentToken
            .enabledPurposes
            .values
            .filter { (!isNotTransitionMode || it.iabConsentRequired) && it.isSpecialFeature }
        val specialFeaturesOptIns = specialFeatures.toPurposeIds()
        val purposesConsents = parameters
            .consentToken
            .enabledPurposes
            .values
            .filter { (!isNotTransitionMode || it.iabConsentRequired) && it.isSpecialFeature.not() }
            .toPurposeIds()
        // Legitimate-interest purposes need iabLiRequired only when isNotTransitionMode is true.
        val purposesLITransparency = parameters
            .consentToken
            .enabledLegitimatePurposes
            .values
            .filter { !isNotTransitionMode || it.iabLiRequired }
            .toPurposeIds()
        val vendorsConsent = parameters.consentToken.enabledVendors.values.getVendorIntegerIds()
        // When the token has no enabled choices, only those vendorsWithSpecialPurposesAndNoLI
        // entries with an empty purposeIds list are kept; otherwise that whole list is used.
        // Vendors with enabled legitimate interest are then added before mapping to integer ids.
        val vendorsLI = (if (parameters.consentToken.hasNoEnabledChoices())
            parameters.vendorsWithSpecialPurposesAndNoLI
                .filter { it.purposeIds.isEmpty() }
        else
            parameters.vendorsWithSpecialPurposesAndNoLI)
            .plus(parameters.consentToken.enabledLegitimateVendors.values)
            .getVendorIntegerIds()

        val publisherRestrictionEntries = parameters.publisherRestrictions.buildPublisherRestrictions()
        val publisherCountry = parameters.appConfiguration.app.getUpperCaseCode()

        // Publisher purposes filter on the first-party flags alone, so the isNotTransitionMode
        // check does not apply to them.
        val publisherPurposesConsent = parameters.consentToken
            .enabledPurposes
            .values
            .filter { it.isFirstPartyConsent }
            .toPurposeIds()

        val publisherPurposesLI = parameters.consentToken
            .enabledLegitimatePurposes
            .values
            .filter { it.isFirstPartyLi }
            .toPurposeIds()

        // Same first-party filters as above, converted with toPurposeIdList for the custom purpose
        // fields.
        val customPublisherPurposesConsent = parameters
            .consentToken
            .enabledPurposes
            .values
            .filter { it.isFirstPartyConsent }
            .toPurposeIdList()
        val customPublisherPurposesLI = parameters
            .consentToken
            .enabledLegitimatePurposes
            .values
            .filter { it.isFirstPartyLi }
            .toPurposeIdList()

        val disclosedVendors = parameters.disclosedVendors.getVendorIntegerIds()

        // A TC string supplied in tcfCs is stored as is and the builder is skipped; every other
        // key is still written from the lists computed above. The consent language is the first
        // two characters of languageCode, e.g. "fr-FR" gives "fr".
        val tcString = parameters.tcfCs ?: createBuilder(
            cmpId,
            parameters.consentToken.updated,
            parameters.languageCode.take(2),
            parameters.vendorList.version,
            parameters.vendorList.tcfPolicyVersion,
            specialFeaturesOptIns,
            purposesConsents,
            purposesLITransparency,
            vendorsConsent,
            vendorsLI,
            publisherRestrictionEntries,
            publisherCountry,
            publisherPurposesConsent,
            publisherPurposesLI,
            customPublisherPurposesConsent,
            customPublisherPurposesLI,
            disclosedVendors
        ).encode()

        // Update all the values in preferences
        sharedPreferences.edit {
            putString("IABTCF_TCString", tcString)
            ConsentStorage.putCmpId(this, cmpId)
            putInt("IABTCF_PolicyVersion", parameters.vendorList.tcfPolicyVersion)
            putString("IABTCF_PublisherCC", publisherCountry)
            // Written as 0, matching the false purposeOneTreatment passed to the encoder.
            putInt("IABTCF_PurposeOneTreatment", 0)
            // Only one of the two non-standard keys is written: UseNonStandardTexts when
            // isNotTransitionMode is true, UseNonStandardStacks otherwise.
            if (isNotTransitionMode) {
                putInt("IABTCF_UseNonStandardTexts", 0)
            } else {
                putInt("IABTCF_UseNonStandardStacks", 0)
            }
            // Purpose and feature strings use the fixed widths, and vendor strings use
            // vendorCount, so a vendor id above vendorCount can appear in the TC string but not in
            // these bit strings.
            putString("IABTCF_SpecialFeaturesOptIns", specialFeaturesOptIns.formatBits(specialFeaturesLength))
            putString("IABTCF_PurposeConsents", purposesConsents.formatBits(purposesLength))
            putString("IABTCF_PurposeLegitimateInterests", purposesLITransparency.formatBits(purposesLength))
            putString("IABTCF_VendorConsents", vendorsConsent.formatBits(parameters.vendorList.vendorCount))
            putString("IABTCF_VendorLegitimateInterests", vendorsLI.formatBits(parameters.vendorList.vendorCount))
            putString("IABTCF_DisclosedVendors", disclosedVendors.formatBits(parameters.vendorList.vendorCount))
        }
    }

    /**
     * Writes IABTCF_gdprApplies as 1 or 0 only when it differs from the stored value; a missing
     * key reads as -1, so the first call always writes. E.g. a stored 1 with subjectToGDPR true
     * leaves preferences untouched.
     */
    override fun setSubjectToGdpr(sharedPreferences: SharedPreferences, subjectToGDPR: Boolean) {
        sharedPreferences.apply {
            if (getInt("IABTCF_gdprApplies", -1) != (if (subjectToGDPR) 1 else 0)) {
                sharedPreferences.edit { putInt("IABTCF_gdprApplies", if (subjectToGDPR) 1 else 0) }
            }
        }
    }

    /**
     * Returns null when no TC string has been stored yet.
     */
    override fun readConsentString(sharedPreferences: SharedPreferences) : String? {
        return sharedPreferences.getString("IABTCF_TCString", null)
    }

    /**
     * Produces one encoder entry per restriction that passes both filters, keeping the input
     * order.
     */
    fun List<PublisherRestriction>.buildPublisherRestrictions() : List<PublisherRestrictionEntry> {
        return this.mapNotNull {
            if (it.isSpecialFeature) {
                // Exclude the pub restrictions param for purpose ID's which are "Special Features"
                return@mapNotNull null
            }

            val vendors = it.tcStringVendorIds
            if (vendors.isNullOrEmpty()) {
                // Exclude the publisher restriction entry as no vendors
                // are disclosed at all for this pub restriction param
                return@mapNotNull null
            }

            // Each entry carries the restriction's IAB purpose id, its restriction type and its
            // vendor ids.
            return@mapNotNull PublisherRestrictionEntry
                .newBuilder()
                .purposeId(it.purposeIabId)
                .restrictionType(it.restrictionType)
                .addVendor(IntIterableFactory.toIntIterable(vendors))
                .build()
        }
    }
}
