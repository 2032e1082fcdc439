/*
 * Holds the state for browsing one vendor's device storage disclosures. setVendor must run first:
 * vendorDataStorageText, closeButtonState, disclosureItems and the navigation methods read the
 * lateinit vendorName and disclosures, and throw if those are unset. Every label is computed again
 * on each access from the translation manager. selectPosition moves position and
 * selectedDisclosure together. The per-disclosure helpers produce the type label, purpose names,
 * domain and retention text for the detail view.
 */
package io.didomi.sdk

import androidx.lifecycle.ViewModel
import io.didomi.sdk.models.DeviceStorageDisclosure
import io.didomi.sdk.models.DeviceStorageDisclosures
import io.didomi.sdk.models.InternalPurpose

internal open class DeviceStorageViewModel(
    private val configurationRepository: ConfigManager,
    private val languagesHelper: TranslationManager,
    private val vendorRepository: VendorPurposeRepository,
    private val logoProvider: LogoProvider
) : ViewModel() {

    internal val vendorDataStorageText: String
        get() = languagesHelper.translateKey(
            "vendors_data_storage",
            macros = mapOf("{vendorName}" to vendorName)
        )

    internal lateinit var vendorName: String
        private set

    internal lateinit var disclosures: DeviceStorageDisclosures

    internal fun getLogoProvider(): LogoProvider {
        return logoProvider
    }

    internal val domainLabel: String
        get() = languagesHelper.translateKey("domain")

    internal val expirationLabel: String
        get() = languagesHelper.translateKey("expiration")

    internal val nameLabel: String
        get() = languagesHelper.translateKey("name")

    /**
     * Pairs the visible label with a separately translated description for accessibility.
     */
    internal val nextButtonState: io.didomi.sdk.Accessibility
        get() = io.didomi.sdk.Accessibility(
            nextStorageLabel,
            languagesHelper.translateKey("vendor_device_storage_next_button")
        )

    internal val nextStorageLabel: String
        get() = languagesHelper.translateKey("next_storage")

    internal val previousButtonState: io.didomi.sdk.Accessibility
        get() = io.didomi.sdk.Accessibility(
            previousStorageLabel,
            languagesHelper.translateKey("vendor_device_storage_previous_button")
        )

    internal val previousStorageLabel: String
        get() = languagesHelper.translateKey("previous_storage")

    internal val usedForPurposesLabel: String
        get() = languagesHelper.translateKey("used_for_purposes")

    internal val linkLabel: String
        get() = LanguageTextResolver.resolveText(configurationRepository, languagesHelper)

    internal val typeLabel: String
        get() = languagesHelper.translateKey("type")

    internal val closeButtonState: io.didomi.sdk.Accessibility
        get() = io.didomi.sdk.Accessibility(
            languagesHelper.getTranslation("close"),
            languagesHelper.getTranslation(
                "go_back_to_partner_configuration_view",
                additionalMacros = mapOf("{vendorName}" to vendorName)
            )
        )

    /**
     * Each item id is the disclosure's hashCode widened to Long, so disclosures with equal hash
     * codes share an id. A missing identifier becomes an empty string, and a null list gives no
     * items.
     */
    internal val disclosureItems: List<DeviceStorageDisclosureItem>
        get() = disclosures.disclosuresList?.map { disclosure ->
            DeviceStorageDisclosureItem(
                disclosure.hashCode().toLong(),
                disclosure.identifier ?: "",
                description = getRetentionSummary(disclosure)
            )
        } ?: emptyList()

    var selectedDisclosure: DeviceStorageDisclosure? = null
        private set

    var position: Int = 0
        private set

    internal fun hasSelectedDisclosure(): Boolean {
        return selectedDisclosure != null
    }

    internal fun getRetentionText(disclosure: DeviceStorageDisclosure): String? {
        // Returns null when no max age is set or it is zero or negative, so no retention sentence
        // is built.
        val duration = disclosure.maxAgeSeconds ?: return null
        if (duration <= 0) return null

        val formattedDuration = DateUtils.formatDuration(languagesHelper, duration)
        return languagesHelper.translateKey(
            "period_after_data_is_stored",
            macros = mapOf("{humanizedStorageDuration}" to formattedDuration)
        )
    }

    internal fun hasNext(): Boolean {
        val disclosuresList = disclosures.disclosuresList ?: return false
        // With 3 disclosures, positions 0 and 1 return true and position 2 returns false. A null
        // list always returns false.
        return position < disclosuresList.size - 1
    }

    internal fun hasPrevious(): Boolean {
        return position > 0
    }

    /**
     * This does not check hasNext. An index past the end leaves selectedDisclosure null while
     * position still advances.
     */
    internal fun next() {
        selectPosition(position + 1)
    }

    internal fun previous() {
        selectPosition(position - 1)
    }

    internal fun setVendor(vendorName: String, disclosures: DeviceStorageDisclosures) {
        this.vendorName = vendorName
        this.disclosures = disclosures
    }

    internal fun getAllPurposes(disclosure: DeviceStorageDisclosure): List<InternalPurpose> {
        // IAB purpose ids are looked up by their string form, and ids with no match are dropped.
        val purposesResult: MutableList<InternalPurpose> = disclosure.purposes?.mapNotNull { purposeId ->
            vendorRepository.getPurposeByIabId(purposeId.toString())
        }?.toMutableList() ?: mutableListOf()

        val didomiPurposesResult = disclosure.didomiPurposes?.let { didomiPurposeIds ->
            vendorRepository.getPurposesByIds(didomiPurposeIds.toSet())
        } ?: emptyList()

        // Didomi purposes come first, then IAB ones. The two lists are concatenated without
        // removing duplicates.
        return didomiPurposesResult + purposesResult
    }

    internal fun getPurposeNames(disclosure: DeviceStorageDisclosure): List<String> {
        return getAllPurposes(disclosure).map { purpose -> purpose.name }.toList()
    }

    internal fun getStorageTypeLabel(disclosure: DeviceStorageDisclosure): String? {
        // A null or unrecognised type gives null instead of a label.
        return when (disclosure.type) {
            "cookie" -> languagesHelper.translateKey("cookie_storage")
            "app" -> languagesHelper.translateKey("app_storage")
            "web" -> languagesHelper.translateKey("web_storage")
            else -> null
        }
    }

    internal fun selectPosition(value: Int) {
        this.selectedDisclosure = getDisclosure(value)
        this.position = value
    }

    internal open fun getRetentionSummary(disclosure: DeviceStorageDisclosure): String {
        // Joins a non-empty domain and a positive formatted max age with the default ", "
        // separator. If neither is present, the result is an empty string.
        return listOfNotNull(
            getDomainOf(disclosure).takeIf { (it?.isNotEmpty() == true) },
            disclosure.maxAgeSeconds?.takeIf { it > 0 }?.let { value ->
                DateUtils.formatUnit(languagesHelper, value)
            }
        ).joinToString()
    }

    internal fun getDisclosure(position: Int): DeviceStorageDisclosure? {
        // getOrNull gives null for negative or past-end positions, and the null list also gives
        // null.
        return disclosures.disclosuresList?.getOrNull(position)
    }

    internal fun getDomainOf(disclosure: DeviceStorageDisclosure): String? {
        return disclosure.domain
    }

    internal fun getIdentifier(disclosure: DeviceStorageDisclosure): String? {
        return disclosure.identifier
    }
}
