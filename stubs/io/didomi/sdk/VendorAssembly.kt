// Stand-ins for the consent SDK's vendor and purpose assembly (not in the tree), which its
// VendorRepository calls: VendorPurposeFactory (the purposes and vendors of the configuration and
// the IAB vendor list), VendorsConverter, ConfigurationFlags, IdSets, VendorSummary, the vendor list
// of the configuration, and PurposesTranslationsRepository with the updates it applies (the IAB
// vendor list's own texts: the per-language purpose translations are remote and can't be had).
package io.didomi.sdk

import io.didomi.sdk.models.DataCategory
import io.didomi.sdk.models.Feature
import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.models.InternalVendor
import io.didomi.sdk.models.SpecialPurpose

internal typealias LanguagesHelper = TranslationManager

internal data class IdSets(
    val consentPurposeIds: Set<String>,
    val legIntPurposeIds: Set<String>,
    val vendorWithPurposeIds: Set<String>,
    val vendorWithLegIntIds: Set<String>,
)

/** A vendor with the purposes it relies on. */
internal data class VendorSummary(val vendor: InternalVendor, val purposes: Set<InternalPurpose>)

/** The vendors the app's configuration declares itself (its custom vendors). */
internal class VendorList(val vendors: List<InternalVendor>)

internal fun ConfigManager.getVendorList(): VendorList = VendorList(getAppConfig().app.vendors.custom.toInternalVendors())

internal object ConfigurationFlags {
    fun isGdpr(configurationRepository: ConfigManager): Boolean = configurationRepository.getRegulation() == Regulation.GDPR
}

internal object VendorsConverter {
    /** The ids of the vendors the configuration names: its custom vendors and the IAB ones it includes. */
    fun toIdSet(vendors: AppConfiguration.App.Vendors): Set<String> =
        vendors.custom.mapNotNull { it.id }.toSet() + vendors.iab.include

    fun getRegulation(appConfig: AppConfiguration): Regulation = io.didomi.sdk.getRegulation(appConfig)
}

internal object VendorPurposeFactory {
    /** The purposes by id: the IAB purposes and special features (when IAB is on) and the custom purposes. */
    fun create(configurationRepository: ConfigManager, languagesHelper: LanguagesHelper): Map<String, InternalPurpose> {
        val appConfig = configurationRepository.getAppConfig()
        val iab = configurationRepository.getIabConfig()
        val iabPurposes = if (appConfig.isIabEnabled()) {
            iab.purposes.values.map { it.toInternalPurpose() } +
                iab.specialFeatures.values.map { it.toInternalPurpose().copy(isSpecialFeature = true) }
        } else emptyList()
        val custom = appConfig.app.customPurposes.map {
            InternalPurpose(it.id, name = languagesHelper.getCustomTranslation(it.name))
        }
        return (iabPurposes + custom).associateBy { it.id }
    }

    /** The IAB vendors merged with the configuration's own vendors, by id. */
    fun createVendorMap(
        purposes: Map<String, InternalPurpose>,
        regulation: Regulation,
        iabVendors: Collection<InternalVendor>,
        vendors: List<InternalVendor>,
        configVendorIds: Set<String>,
    ): Map<String, InternalVendor> = iabVendors.associateBy { it.id }.toMutableMap()
        .mergeVendors(purposes, vendors.filter { it.id in configVendorIds || regulation == Regulation.NONE }, false)

    /** The vendors the configuration names; under GDPR their purposes are kept to those it allows, if it lists them. */
    fun createVendorSet(
        vendorsById: Map<String, InternalVendor>,
        isGdpr: Boolean,
        purposeIds: Set<String>?,
        legIntPurposeIds: Set<String>?,
        configVendorIds: Set<String>,
    ): Set<InternalVendor> = vendorsById.values.filter { it.id in configVendorIds }.onEach { vendor ->
        if (isGdpr && purposeIds != null) vendor.purposeIds = vendor.purposeIds.filter { it in purposeIds }
        if (isGdpr && legIntPurposeIds != null) vendor.legIntPurposeIds = vendor.legIntPurposeIds.filter { it in legIntPurposeIds }
    }.toSet()

    fun createSummaries(
        configurationRepository: ConfigManager,
        purposes: Map<String, InternalPurpose>,
        vendors: Set<InternalVendor>,
    ): List<VendorSummary> = vendors.map { vendor ->
        VendorSummary(vendor, (vendor.purposeIds + vendor.legIntPurposeIds).mapNotNull { purposes[it] }.toSet())
    }

    /** The purposes the vendors rely on, marked as asked by consent and/or by legitimate interest. */
    fun createPurposesInUse(purposes: Map<String, InternalPurpose>, vendors: Set<InternalVendor>): Set<InternalPurpose> {
        val consent = vendors.flatMap { it.purposeIds }.toSet()
        val legInt = vendors.flatMap { it.legIntPurposeIds }.toSet()
        return purposes.values.filter { it.id in consent || it.id in legInt }.onEach {
            it.isConsent = it.id in consent
            it.isLegitimateInterest = it.id in legInt
        }.toSet()
    }

    fun createFeatures(configurationRepository: ConfigManager, vendors: Set<InternalVendor>): Set<Feature> {
        val ids = vendors.flatMap { it.featureIds }.toSet()
        return configurationRepository.getIabConfig().features.filterKeys { it in ids }.values.map { it.toFeature() }.toSet()
    }

    fun createSpecialPurposes(configurationRepository: ConfigManager, vendors: Set<InternalVendor>): Set<SpecialPurpose> {
        val ids = vendors.flatMap { it.specialPurposeIds }.toSet()
        return configurationRepository.getIabConfig().specialPurposes.filterKeys { it in ids }.values.map { it.toSpecialPurpose() }.toSet()
    }
}

/** The IAB vendor list's texts of the purposes, features and data categories. */
internal class PurposesTranslationsRepository(private val configurationRepository: ConfigManager) {
    fun getTranslations(): VendorConfiguration? = configurationRepository.getIabConfig()
}

internal fun InternalPurpose.apply(data: ConfigPurpose) {
    data.name?.let { name = it }
    data.description?.let { description = it }
    data.descriptionLegal?.let { descriptionLegal = it }
    data.illustrations?.let { illustrations = it }
}

internal fun Set<ConsentItem>.apply(data: Map<String, ConfigPurpose>) = forEach { item ->
    data[item.iabId ?: item.id]?.let { update ->
        update.name?.let { item.name = it }
        update.description?.let { item.description = it }
    }
}

@JvmName("applyDataCategories")
internal fun Set<DataCategory>.apply(data: Map<String, ConfigPurpose>) = forEach { category ->
    data[category.id]?.let { update ->
        update.name?.let { category.name = it }
        update.description?.let { category.description = it }
    }
}
