/*
 * Turns configured publisher restrictions into PublisherRestriction objects and applies them to
 * the required vendors' purpose lists. At construction, each configured entry goes through
 * createPublisherRestriction, which looks up the purpose, parses its IAB id and validates the
 * restriction type. It then resolves the vendor selection into two sets: vendorIds, the ids
 * matched against required vendors, and tcStringVendorIds, the numeric ids within 1..vendorCount.
 * Entries that fail any check are logged and dropped. applyToVendors then changes the
 * InternalVendor objects in place, moving purposes between the consent and legitimate interest
 * lists or removing purposes and special features.
 */
package io.didomi.sdk

import com.iabtcf.v2.RestrictionType
import io.didomi.sdk.AppConfiguration.App.Vendors.Iab.ConfigRestriction
import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.models.InternalVendor

internal class PublisherRestrictions(configuredPublisherRestrictions: List<ConfigRestriction>?,
                                     private val iabConfiguration: VendorConfiguration,
                                     private val availablePurposes: Map<String, InternalPurpose>,
                                     private val requiredVendors: Set<InternalVendor>) {

    /**
     * mapNotNull drops each entry that createPublisherRestriction rejects; a null configured list
     * gives an empty list.
     */
    val restrictions: List<PublisherRestriction> = configuredPublisherRestrictions?.mapNotNull { restr ->
        createPublisherRestriction(iabConfiguration.vendorCount, availablePurposes, requiredVendors, restr)
    } ?: emptyList()

    /**
     * Matching in applyVendorIds ran at construction against the vendors' unmodified lists, while
     * this pass changes those same vendor objects. Only ids that findVendor resolves among
     * requiredVendors are touched.
     */
    fun applyToVendors() {
        restrictions.forEach { restriction ->
            restriction.vendorIds?.forEach { vendorId ->
                requiredVendors.findVendor(vendorId)?.let { vendor ->
                    applyRestriction(vendor, restriction)
                }
            }
        }
    }

    companion object {

        /**
         * Moves a purpose from consent to legitimate interest. It is removed from purposeIds, then
         * put at the front of legIntPurposeIds only if it is flexible and not already there, so a
         * non-flexible purpose is simply dropped. Example: purposeIds [p1, p2], flexible [p2],
         * legInt [p3] and restricted p2 give purposeIds [p1] and legInt [p2, p3].
         */
        private fun applyLegitimateInterestRestriction(vendor: InternalVendor, restrictedPurposeId: String) {
            if (vendor.purposeIds.contains(restrictedPurposeId)) {
                vendor.purposeIds = vendor.purposeIds.filterNot { it == restrictedPurposeId }.toMutableList()

                if (vendor.flexiblePurposeIds.contains(restrictedPurposeId) && !vendor.legIntPurposeIds.contains(restrictedPurposeId)) {
                    vendor.legIntPurposeIds = mutableListOf(restrictedPurposeId).apply { addAll(vendor.legIntPurposeIds) }
                }
            }
        }

        /**
         * Special features are matched by their IAB id as a string; applyRestriction passes
         * purposeIabId.toString(), not the purpose id.
         */
        private fun removeSpecialFeature(vendor: InternalVendor, restrictedSpecialFeatureIabId: String) {
            vendor.specialFeatureIds = vendor.specialFeatureIds.filterNot { it == restrictedSpecialFeatureIabId }
        }

        /**
         * Mirror of the legitimate interest case: the purpose leaves legIntPurposeIds and is
         * prepended to purposeIds only when it is flexible. A vendor that does not list it as
         * legitimate interest is left unchanged.
         */
        private fun applyRequireConsentRestriction(vendor: InternalVendor, restrictedPurposeId: String) {
            if (vendor.legIntPurposeIds.contains(restrictedPurposeId)) {
                vendor.legIntPurposeIds = vendor.legIntPurposeIds.filterNot { it == restrictedPurposeId }.toMutableList()

                if (vendor.flexiblePurposeIds.contains(restrictedPurposeId) && !vendor.purposeIds.contains(restrictedPurposeId)) {
                    vendor.purposeIds = mutableListOf(restrictedPurposeId).apply { addAll(vendor.purposeIds) }
                }
            }
        }

        /**
         * Used for NOT_ALLOWED on ordinary purposes: the purpose is dropped from both the consent
         * and legitimate interest lists, while flexiblePurposeIds keeps it.
         */
        private fun removePurposeFromVendor(vendor: InternalVendor, restrictedPurposeId: String) {
            if (vendor.purposeIds.contains(restrictedPurposeId)) {
                vendor.purposeIds = vendor.purposeIds.filterNot { it == restrictedPurposeId }.toMutableList()
            }
            if (vendor.legIntPurposeIds.contains(restrictedPurposeId)) {
                vendor.legIntPurposeIds = vendor.legIntPurposeIds.filterNot { it == restrictedPurposeId }.toMutableList()
            }
        }

        /**
         * NOT_ALLOWED matches when the purpose is in either list, and never for a special feature.
         * Each require type matches only a flexible purpose currently held on the opposite basis,
         * so a vendor already on the required basis is not counted.
         */
        fun matchesRestriction(vendor: InternalVendor, restriction: PublisherRestriction): Boolean {
            val purposeId = restriction.purposeId
            return when (restriction.restrictionType) {
                RestrictionType.NOT_ALLOWED -> !restriction.isSpecialFeature &&
                        (vendor.purposeIds.contains(purposeId) || vendor.legIntPurposeIds.contains(purposeId))
                RestrictionType.REQUIRE_CONSENT -> vendor.legIntPurposeIds.contains(purposeId) && vendor.flexiblePurposeIds.contains(purposeId)
                RestrictionType.REQUIRE_LEGITIMATE_INTEREST -> vendor.purposeIds.contains(purposeId) && vendor.flexiblePurposeIds.contains(purposeId)
                else -> false
            }
        }

        /**
         * Restriction types other than the three handled leave the vendor unchanged.
         */
        fun applyRestriction(vendor: InternalVendor, restriction: PublisherRestriction) {
            when (restriction.restrictionType) {
                RestrictionType.NOT_ALLOWED -> if (restriction.isSpecialFeature) {
                    removeSpecialFeature(vendor, restriction.purposeIabId.toString())
                } else {
                    removePurposeFromVendor(vendor, restriction.purposeId)
                }
                RestrictionType.REQUIRE_CONSENT -> applyRequireConsentRestriction(vendor, restriction.purposeId)
                RestrictionType.REQUIRE_LEGITIMATE_INTEREST -> applyLegitimateInterestRestriction(vendor, restriction.purposeId)
                else -> Unit
            }
        }

        /**
         * ALLOW and DISALLOW both become NOT_ALLOWED. For ALLOW, the listed vendors are later
         * excluded, so the restriction hits every other vendor. Types outside these four give
         * null.
         */
        private fun buildRestriction(purposeId: String, purposeIabId: Int, specialFeature: Boolean, configRestrictionType: ConfigRestriction.RestrictionType):
                PublisherRestriction? = when (configRestrictionType) {
            ConfigRestriction.RestrictionType.ALLOW -> PublisherRestriction(purposeId, purposeIabId, specialFeature, RestrictionType.NOT_ALLOWED)
            ConfigRestriction.RestrictionType.DISALLOW -> PublisherRestriction(purposeId, purposeIabId, specialFeature, RestrictionType.NOT_ALLOWED)
            ConfigRestriction.RestrictionType.REQUIRE_CONSENT -> PublisherRestriction(purposeId, purposeIabId, specialFeature, RestrictionType.REQUIRE_CONSENT)
            ConfigRestriction.RestrictionType.REQUIRE_LI -> PublisherRestriction(purposeId, purposeIabId, specialFeature, RestrictionType.REQUIRE_LEGITIMATE_INTEREST)
            else -> null //not supported
        }

        /**
         * Returns null, with a log, when the purpose has no iabId or the iabId does not parse as
         * an integer.
         */
        private fun parsePurposeIabId(purpose: InternalPurpose): Int? {
            val iabId = purpose.iabId ?: run {
                Log.e("Purpose ${purpose.id} specified in publisher restrictions is not a TCF purpose")
                return null
            }
            return try {
                iabId.toInt()
            } catch (e: NumberFormatException) {
                Log.e("Error: Purpose iabId $iabId is not an integer")
                null
            }
        }

        /**
         * This function checks the validity of the restriction type for the purpose
         */
        private fun isRestrictionTypeValid(forPurpose: InternalPurpose, restrictionType: ConfigRestriction.RestrictionType): Boolean {
            // Special features accept only DISALLOW, the cookies purpose accepts only ALLOW or
            // DISALLOW, and UNKNOWN is rejected for every purpose.
            if (forPurpose.isSpecialFeature && restrictionType != ConfigRestriction.RestrictionType.DISALLOW) {
                Log.e("Invalid restriction type $restrictionType for purpose ${forPurpose.id}: Only 'disallow' type is valid for special features")
                return false
            }
            if (forPurpose.id == "cookies" && restrictionType != ConfigRestriction.RestrictionType.ALLOW
                && restrictionType != ConfigRestriction.RestrictionType.DISALLOW
            ) {
                Log.e(
                    "Invalid restriction type $restrictionType for purpose cookies: Only 'allow' and 'disallow' type are valid for Cookies purpose"
                )
                return false
            }
            return restrictionType != ConfigRestriction.RestrictionType.UNKNOWN
        }

        /**
         * Each step of the chain returns null on failure, which skips the rest. The type check
         * needs the resolved purpose, and vendor resolution needs the restriction built from that
         * type, so the steps cannot be reordered.
         */
        private fun createPublisherRestriction(
            maxVendorId: Int,
            availablePurposes: Map<String, InternalPurpose>,
            requiredVendors: Set<InternalVendor>,
            configPublisherRestriction: ConfigRestriction
        ): PublisherRestriction? =
/*
          1. Check purpose id and its iabId
          2. Check restriction type and vendors type
          3. add publisher restriction
         */
            configPublisherRestriction.purposeId.let { purposeId ->
                availablePurposes[purposeId] ?: run {
                    // We do not support the given purpose / feature.
                    Log.e("Purpose id $purposeId specified in publisher restrictions is not an existing purpose")
                    null
                }
            }?.let { forPurpose -> parsePurposeIabId(forPurpose)?.let { purposeIabId -> Pair(forPurpose, purposeIabId) } }
                ?.let { (forPurpose, purposeIabId) ->
                    if (isRestrictionTypeValid(forPurpose, configPublisherRestriction.toPurposeType())) {
                        val restrictionVendors = configPublisherRestriction.vendors
                            ?: run {
                                Log.e("No Vendor information for publisher restriction ${configPublisherRestriction.id}")
                                null
                            }
                        restrictionVendors?.let {
                            // With ALLOW, the listed vendors are the allowed ones, so the
                            // restriction is built for all vendors outside the list.
                            val excludeVendorsFromList = (configPublisherRestriction.toPurposeType() == ConfigRestriction.RestrictionType.ALLOW)
                            buildRestriction(configPublisherRestriction.purposeId.orEmpty(), purposeIabId, forPurpose.isSpecialFeature, configPublisherRestriction.toPurposeType())
                                ?.let { restriction ->
                                    applyVendorRestrictions(
                                        restriction,
                                        requiredVendors,
                                        maxVendorId,
                                        configPublisherRestriction.id,
                                        excludeVendorsFromList,
                                        forPurpose,
                                        restrictionVendors
                                    )
                                }
                        }
                    } else null
                }

        /**
         * Vendor ids are taken to run from 1 to maxVendorId; for example, 3 gives {1, 2, 3}, and 0
         * gives an empty set.
         */
        private fun allVendorIds(maxVendorId: Int): Set<Int> = (1..maxVendorId).toSet()

        /**
         * Example: maxVendorId 5 and excluded [2, 4] give {1, 3, 5}; excluded ids above
         * maxVendorId change nothing.
         */
        private fun allVendorIdsExcept(maxVendorId: Int, excludedVendorIds: List<Int>): Set<Int> =
            (1..maxVendorId).filter { it !in excludedVendorIds }.toSet()

        private fun applyVendorIds(
            restriction: PublisherRestriction,
            requiredVendors: Set<InternalVendor>,
            vendorIds: Set<String>
        ) {
            // vendorIds keeps each listed id that is a required IAB vendor. tcStringVendorIds
            // keeps only those that also match the restriction and parse as integers. Listed ids
            // absent from requiredVendors are skipped without a log, and linked sets keep the
            // configured order.
            val iabIdVendors = linkedSetOf<String>()
            val vendors = linkedSetOf<Int>()

            vendorIds.forEach { vendorId ->
                requiredVendors.findVendor(vendorId)?.let { vendor ->
                    if (vendor.isIabVendor()) {
                        iabIdVendors.add(vendorId)
                        if (matchesRestriction(vendor, restriction)) {
                            try {
                                vendors.add(vendorId.toInt())
                            } catch (e: NumberFormatException) {
                                Log.e("Vendor ids for publisher restrictions should be numerical values. Invalid value: $vendorId")
                            }
                        }
                    } else {
                        Log.e("Vendor $vendorId specified in publisher restrictions is not a valid IAB vendor.")
                    }
                }
            }

            restriction.vendorIds = iabIdVendors
            restriction.tcStringVendorIds = vendors
        }

        /**
         * Uses each vendor's iabId when set, otherwise its internal id, and excluded ids are
         * compared against these same strings.
         */
        private fun getVendorIabIds(requiredVendors: Set<InternalVendor>, excludedVendorIds: Set<String>? = null) = requiredVendors.mapNotNull { it.iabId ?: it.id }
            .let { if (excludedVendorIds != null) it.filter { id -> id !in excludedVendorIds } else it }
            .toSet()

        private fun applyVendorRestrictions(
            restriction: PublisherRestriction,
            requiredVendors: Set<InternalVendor>,
            maxVendorId: Int,
            restrictionId: String,
            excludeVendorsFromList: Boolean,
            forPurpose: InternalPurpose,
            restrictionVendors: ConfigRestriction.RestrictionVendors?
        ): PublisherRestriction? {
            if (restrictionVendors == null) {
                Log.e("No Vendor information for publisher restriction $restrictionId")
                return null
            }

            val restrictionVendorsType = restrictionVendors.type

            // An allow restriction with type all would exclude every vendor, so the entry is
            // dropped with only a debug log.
            if (excludeVendorsFromList && restrictionVendorsType == ConfigRestriction.RestrictionVendors.VendorsType.ALL) {
                Log.d("Ignored restriction of type 'allow' with vendors type 'all' for purpose ${forPurpose.id}")
                return null
            }
            // Special features can only be restricted for all vendors at once.
            if (forPurpose.isSpecialFeature && restrictionVendorsType != ConfigRestriction.RestrictionVendors.VendorsType.ALL) {
                Log.e(
                    "Invalid restriction vendors type $restrictionVendorsType for purpose ${forPurpose.id}: Only vendor restriction 'all' is valid for special features"
                )
                return null
            }

            when (restrictionVendorsType) {
                // For ALL, vendorIds lists every required vendor whatever its purposes, with no
                // matchesRestriction check, and tcStringVendorIds covers the whole 1..maxVendorId
                // range.
                ConfigRestriction.RestrictionVendors.VendorsType.ALL -> {
                    restriction.apply {
                        vendorIds = getVendorIabIds(requiredVendors)
                        tcStringVendorIds = allVendorIds(maxVendorId)
                    }
                }
                ConfigRestriction.RestrictionVendors.VendorsType.LIST -> {
                    // For ALLOW, listed ids are excluded without any matchesRestriction check. A
                    // non-numeric listed id is logged and left out of the numeric exclusion, so it
                    // does not narrow tcStringVendorIds, but it is still excluded from vendorIds
                    // by string comparison.
                    if (excludeVendorsFromList) {
                        restriction.apply {
                            vendorIds = getVendorIabIds(requiredVendors, restrictionVendors.ids)
                            tcStringVendorIds = allVendorIdsExcept(maxVendorId, restrictionVendors.ids.mapNotNull { vId ->
                                try {
                                    vId.toInt()
                                } catch (e: NumberFormatException) {
                                    Log.e("Invalid vendor id $vId in publisher restriction for purpose ${forPurpose.id}")
                                    null
                                }
                            })
                        }
                    } else {
                        applyVendorIds(
                            restriction,
                            requiredVendors,
                            restrictionVendors.ids
                        )
                    }
                }
                else -> {
                    Log.e("Invalid restriction vendors type: ${restrictionVendors.type}")
                    return null
                }

            }

            // A restriction whose vendorIds ended up empty, such as a list naming only unknown or
            // non-IAB vendors, is discarded so that applyToVendors never sees it.
            return restriction.let {
                if (it.vendorIds.isNullOrEmpty()) {
                    Log.e("No valid vendor information for publisher restriction $restrictionId")
                    null
                } else {
                    it
                }
            }
        }

    }
}
