/*
 * Builds, once per instance, the vendor and purpose data that the rest of the code reads. It
 * starts from the configuration's vendor list, IAB vendors and app settings. A pipeline of
 * property initializers runs in declaration order: purposes, then a vendor map, then filtered
 * vendors, then enabled vendors (those with any declaration), then the purposes, features and
 * special purposes those vendors use. Eager values are fixed at construction, lazy ones are
 * computed on first read, and plain getters recompute a fresh set on every access. The second init
 * block then applies translations and custom purpose texts and pushes vendor counts into the
 * language macros.
 */
package io.didomi.sdk

import io.didomi.sdk.models.DataCategory
import io.didomi.sdk.models.Feature
import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.models.InternalVendor
import io.didomi.sdk.models.SpecialPurpose
import io.didomi.sdk.purpose.common.model.PurposeCategory

/**
 * Repository to load and manage vendors list.
 */
internal class VendorRepository(
    private val configurationRepository: ConfigurationRepository,
    private val languagesHelper: LanguagesHelper,
    private val purposesTranslationsRepository: PurposesTranslationsRepository
) {
    // region Cached data

    private val purposes: Map<String, InternalPurpose> =
        VendorPurposeFactory.create(configurationRepository, languagesHelper)

    private val vendorList = configurationRepository.getVendorList().vendors
        .map { vendor -> vendor.copy(id = vendor.id) }

    /**
     * Built once and shared by both the vendor map and the filtering step, so both see the same
     * configured vendor ids.
     */
    private val configVendorIds = VendorsConverter.toIdSet(configurationRepository.getAppConfig().app.vendors)

    private val vendorsById = VendorPurposeFactory.createVendorMap(
        purposes = purposes,
        regulation = VendorsConverter.getRegulation(configurationRepository.getAppConfig()),
        iabVendors = configurationRepository.getIabConfig().vendors.values,
        vendors = vendorList,
        configVendorIds = configVendorIds
    )

    /**
     * Every later view (summaries, enabled vendors, counts) derives from this set rather than from
     * vendorsById, so vendors dropped here never appear in them.
     */
    private val filteredVendors: Set<InternalVendor> = VendorPurposeFactory.createVendorSet(
        vendorsById = vendorsById,
        isGdpr = ConfigurationFlags.isGdpr(configurationRepository),
        purposeIds = configurationRepository.getAppConfig().app.vendors.purposeIds,
        legIntPurposeIds = configurationRepository.getAppConfig().app.vendors.legIntPurposeIds,
        configVendorIds = configVendorIds
    )

    /**
     * Summaries come from filteredVendors, so they can include vendors that enabledVendors later
     * drops for having no declaration.
     */
    private val summaries: List<VendorSummary> = VendorPurposeFactory.createSummaries(
        configurationRepository = configurationRepository,
        purposes = purposes,
        vendors = filteredVendors
    )

    private val enabledVendors: Set<InternalVendor> = filteredVendors
        .filter { vendor -> vendor.hasAnyDeclaration() }
        .toSet()

    init {
        // Runs on the enabled vendors before the publisher restrictions below are built and
        // applied.
        syncFacebookPurposes(enabledVendors)
    }

    /** The configuration's IAB publisher restrictions, applied to the vendors they name. */
    private val publisherRestrictions = PublisherRestrictions(
        configurationRepository.getAppConfig().app.vendors.iab.restrictions, configurationRepository.getIabConfig(), purposes, enabledVendors
    ).also { it.applyToVendors() }.restrictions

    fun getPublisherRestrictions(): List<PublisherRestriction> = publisherRestrictions

    /**
     * Shared by the three count lazies and by getEnabledVendors(false); it is computed once, on
     * first read.
     */
    private val nonFirstPartyVendors = lazy {
        vendorsForLinking.filter { vendor -> !vendor.isFirstParty }.toSet()
    }

    val purposesInUse: Set<InternalPurpose> = VendorPurposeFactory.createPurposesInUse(purposes, enabledVendors)

    private val features: Set<Feature> = VendorPurposeFactory.createFeatures(configurationRepository, enabledVendors)

    private val specialPurposes: Set<SpecialPurpose> =
        VendorPurposeFactory.createSpecialPurposes(configurationRepository, enabledVendors)

    /**
     * This is lazy, so the purposeIds getter is evaluated on the first call to getCategories and
     * then kept.
     */
    private val categories = lazy {
        configurationRepository.getAppConfig().preferences.categories.toMutableList().filterCategories(purposeIds)
    }

    private val firstPartyVendors = lazy { vendorsWithPurposes.filter { it.isFirstPartyVendor() }.toSet() }
    private val firstPartyLegIntVendors = lazy { vendorsWithLegIntPurposes.filter { it.isFirstPartyVendor() }.toSet() }

    /**
     * Only special purposes and legitimate interest purposes are checked. A vendor with consent
     * purposes but no legitimate interest purposes still qualifies.
     */
    private val specialOnlyVendors = lazy {
        vendorsForLinking.filter { vendor ->
            vendor.specialPurposeIds.isNotEmpty() && vendor.legIntPurposeIds.isEmpty()
        }.toSet()
    }

    /**
     * This is evaluated eagerly during construction, so later changes to vendor purpose sets (see
     * enableEssentialPurposes) do not reach these id sets.
     */
    private val requiredIds = IdSets(
        consentPurposeIds = consentPurposeIds,
        legIntPurposeIds = legIntPurposeIds,
        vendorWithPurposeIds = purposeVendorIds,
        vendorWithLegIntIds = legIntVendorIds
    )

    /**
     * All three counts skip first-party vendors, so iabVendorCount plus nonIabVendorCount always
     * equals vendorCount.
     */
    private val vendorCount = lazy { nonFirstPartyVendors.value.size }
    private val iabVendorCount = lazy { nonFirstPartyVendors.value.count { it.isIabVendor() } }
    private val nonIabVendorCount = lazy { nonFirstPartyVendors.value.count { !it.isIabVendor() } }
    private val dataCategories = lazy {
        configurationRepository.getIabConfig().dataCategories.values.map { it.toDataCategory() }.toSet()
    }

    /**
     * This block must stay after every declaration above it. initPurposes reads features,
     * specialPurposes, dataCategories and the count lazies, and a lazy declared later would still
     * be null here.
     */
    init {
        initPurposes()
    }

    // endregion
    // region Private helpers

    private fun applyPurposeData() {
        // Without translations the method returns early, so features, special purposes and data
        // categories are left untouched too.
        val updater = purposesTranslationsRepository.getTranslations() ?: return

        // Special features and ordinary purposes can share an IAB id, so each purpose is looked up
        // in the translation table that matches its kind.
        purposes.values.filter { !it.iabId.isNullOrEmpty() }.forEach { purpose ->
            val id = purpose.iabId ?: return@forEach
            val purposeData = if (purpose.isSpecialFeature) updater.specialFeatures.get(id) else updater.purposes.get(id)
            if (purposeData != null) {
                purpose.apply(purposeData)
            }
        }

        features.apply(updater.features)
        specialPurposes.apply(updater.specialPurposes)
        availableDataCategories.apply(updater.dataCategories)
    }

    private fun updateMacros() {
        languagesHelper.updateVendorMacros(totalVendorCount, iabVendorCountValue, nonIabVendorCountValue)
    }

    /**
     * These getters filter again on every access and return new sets. They reflect vendor
     * mutations made after construction, unlike the eager and lazy fields.
     */
    private val purposeIds: Set<String> get() = purposesInUse.map { it.id }.toSet()
    private val vendorsForLinking: Set<InternalVendor> get() = enabledVendors
    private val vendorsWithPurposes: Set<InternalVendor> get() = vendorsWithPurposeRecords
    private val vendorsWithPurposeRecords: Set<InternalVendor>
        get() = vendorsForLinking.filter { it.purposeIds.isNotEmpty() }.toSet()
    private val vendorsWithLegIntPurposes: Set<InternalVendor>
        get() = vendorsForLinking.filter { it.legIntPurposeIds.isNotEmpty() }.toSet()
    private val consentPurposeIds: Set<String> get() = consentPurposes.map { it.id }.toSet()
    private val legIntPurposeIds: Set<String> get() = legIntPurposes.map { it.id }.toSet()
    private val purposeVendorIds: Set<String> get() = vendorsWithPurposes.map { it.id }.toSet()
    private val legIntVendorIds: Set<String> get() = vendorsWithLegIntPurposes.map { it.id }.toSet()

    /**
     * Public and safe to call again. Each call reapplies the translations and then the custom
     * purpose texts, so custom texts win over IAB ones for the same purpose, before the macros are
     * updated.
     */
    fun initPurposes() {
        applyPurposeData()

        // Custom purposes whose id is not in purposes are skipped silently.
        configurationRepository.getAppConfig().app.customPurposes.forEach { (id, name, description) ->
            purposes[id]?.let { purpose ->
                purpose.name = languagesHelper.getCustomTranslation(name)
                purpose.description = languagesHelper.getCustomTranslation(description)
            }
        }

        updateMacros()
    }

    // endregion
    // region Public API — properties

    fun getSummaries(): List<VendorSummary> = summaries

    fun getCategories(): List<PurposeCategory> = categories.value

    fun getPurposes(): Map<String, InternalPurpose> = purposes

    /**
     * Special purposes come first, then features, as one set of ConsentItem.
     */
    fun getConsentItems(): Set<ConsentItem> = specialPurposes + features

    fun getRequiredIds(): IdSets = requiredIds

    val purposeIdSet: Set<String> get() = purposeIds

    val consentPurposes: Set<InternalPurpose>
        get() = purposesInUse.filter { it.isConsentNotEssential }.toSet()

    val consentPurposeIdSet: Set<String> get() = consentPurposeIds

    val legIntPurposes: Set<InternalPurpose>
        get() = purposesInUse.filter { it.isLegitimateInterestNotEssential }.toSet()

    val legIntPurposeIdSet: Set<String> get() = legIntPurposeIds

    val purposeVendors: Set<InternalVendor> get() = vendorsWithPurposes

    val purposeVendorIdSet: Set<String> get() = purposeVendorIds

    val legIntVendorIdSet: Set<String> get() = legIntVendorIds

    val prioritizedVendors: Set<InternalVendor> get() = firstPartyVendors.value

    val allVendorIds: Set<String> get() = vendorsForLinking.map { it.id }.toSet()

    val legIntVendors: Set<InternalVendor> get() = vendorsWithLegIntPurposes

    val legIntVendorsWithPurposes: Set<InternalVendor> get() = firstPartyLegIntVendors.value

    val totalVendorCount: Int get() = vendorCount.value

    val iabVendorCountValue: Int get() = iabVendorCount.value

    val nonIabVendorCountValue: Int get() = nonIabVendorCount.value

    private val availableDataCategories: Set<DataCategory> get() = dataCategories.value

    val vendorsOnlyWithSpecialPurposes: Set<InternalVendor> get() = specialOnlyVendors.value

    fun vendorIdsUsingDeviceStorage(): Set<String> =
        vendorsForLinking.filter { it.usesDeviceStorage() }.map { it.id }.toSet()

    fun vendorIdsUsingCookies(): Set<String> =
        vendorsForLinking.filter { it.usesCookiesOrNonCookieAccess() }.map { it.id }.toSet()

    fun getVendorMap(): Map<String, InternalVendor> = vendorsById

    /**
     * By default first-party vendors are included. Passing false returns the cached set without
     * them.
     */
    fun getEnabledVendors(
        includeFirstParty: Boolean = true
    ): Set<InternalVendor> = if (includeFirstParty) vendorsForLinking else nonFirstPartyVendors.value

    /**
     * Only ordinary purposes are searched, and the first purpose whose IAB id matches is returned.
     */
    fun getPurposeByIabId(iabId: String): InternalPurpose? =
        purposes.values
            .filter { !it.isSpecialFeature }
            .find { it.iabId == iabId }

    /**
     * Matches on the IAB id among special features only, not on the map key used by getPurpose.
     */
    fun getSpecialFeature(id: String): InternalPurpose? =
        purposes.values
            .filter { it.isSpecialFeature }
            .find { it.iabId == id }

    fun getSpecialPurpose(id: String): SpecialPurpose? = specialPurposes.firstOrNull { it.id == id }

    fun getVendor(id: String): InternalVendor? = vendorsById.findVendorById(id)

    fun getFeature(id: String): Feature? = features.find { it.id == id }

    fun getPurpose(id: String): InternalPurpose? = purposes[id]

    fun getPurposesByIds(
        purposeIds: Set<String>
    ): Set<InternalPurpose> = purposeIds.mapNotNull { getPurpose(it) }.toSet()

    fun getRequiredPurposes(
        vendor: InternalVendor
    ): Set<InternalPurpose> = vendor.essentialPurposeIds.mapNotNull { getPurpose(it) }.toSet()

    /**
     * Ids that resolve to nothing are dropped. Special features are resolved by IAB id through
     * getSpecialFeature.
     */
    fun getVendorFeatures(vendor: InternalVendor): Set<ConsentItem> {
        val items = mutableSetOf<ConsentItem>()
        items.addAll(vendor.featureIds.mapNotNull { getFeature(it) })
        items.addAll(vendor.specialFeatureIds.mapNotNull { getSpecialFeature(it) })
        items.addAll(vendor.specialPurposeIds.mapNotNull { getSpecialPurpose(it) })
        return items
    }

    fun getVendorDataCategories(vendor: InternalVendor): Set<DataCategory> {
        val ids = availableDataCategories
        val categories = ArrayList<DataCategory>()
        for (dataCategory in ids) {
            // A vendor with a null dataDeclaration gets no categories, because the comparison with
            // true fails.
            if (vendor.dataDeclaration?.contains(dataCategory.id) == true) {
                categories.add(dataCategory)
            }
        }
        // Sort the categories by id
        return categories.sortedWith(VendorIdComparator()).toSet()
    }

    /**
     * The result follows the iteration order of vendorIds, and ids with no vendor are dropped.
     */
    fun getVendorsSorted(
        vendorIds: Set<String>
    ): Set<InternalVendor> = vendorIds.mapNotNull { getVendor(it) }.toSet()

    fun getDataCategory(id: String): DataCategory? = availableDataCategories.firstOrNull { it.id == id }

    // Marks the purposes as essential and moves them from each vendor's consent and
    // legitimate interest purposes to its essential purposes
    fun enableEssentialPurposes(essentialPurposes: Set<InternalPurpose>) {
        // Example: a vendor with purposeIds {1, 2}, legIntPurposeIds {2} and essential purpose 2
        // ends with purposeIds {1}, legIntPurposeIds {} and essentialPurposeIds {2}. A vendor
        // using neither basis gains nothing.
        for (purpose in essentialPurposes) {
            purpose.isEssential = true
            val id = purpose.id
            vendorsForLinking.forEach { vendor ->
                val consent = (id in vendor.purposeIds).also { vendor.purposeIds -= id }
                val legInt = (id in vendor.legIntPurposeIds).also { vendor.legIntPurposeIds -= id }
                if (consent || legInt) {
                    vendor.essentialPurposeIds += id
                }
            }
        }
    }

    // endregion

    companion object
}

// region Vendor Comparator

internal class VendorIdComparator : Comparator<DataCategory> {
    /**
     * compareValues uses the natural order of id and places a null before any value.
     */
    override fun compare(o1: DataCategory, o2: DataCategory): Int {
        return compareValues(o1.id, o2.id)
    }
}
// endregion
