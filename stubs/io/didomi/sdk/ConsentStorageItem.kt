// Stand-in for the consent SDK's purpose vendors model (io.didomi.sdk.ConsentStorageItem, not in the tree):
// the vendors that rely on a purpose (or a category's purposes) by consent, legitimate interest or both,
// as the purpose vendors sheet lists and counts them.
package io.didomi.sdk

import androidx.lifecycle.ViewModel
import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.models.InternalVendor
import io.didomi.sdk.purpose.common.model.PurposeCategory

internal open class ConsentStorageItem(
    private val configurationRepository: ConfigManager,
    private val vendorRepository: VendorPurposeRepository,
    private val languagesHelper: TranslationManager,
    private val logoProvider: LogoProvider
) : ViewModel() {
    private var purpose: InternalPurpose? = null
    private var category: PurposeCategory? = null
    private var type = PurposeCategoryType.Purpose

    fun setCategory(category: PurposeCategory) {
        this.category = category
        purpose = null
        type = PurposeCategoryType.Category
    }

    fun setPurpose(purpose: InternalPurpose, type: PurposeCategoryType) {
        this.purpose = purpose
        category = null
        this.type = type
    }

    fun getPurposeCategoryType() = type

    fun getLanguagesHelper() = languagesHelper

    fun logoProvider() = logoProvider

    private fun purposeIds(): Set<String> =
        purpose?.let { setOf(it.id) } ?: category?.children?.map { it.purposeId }?.toSet().orEmpty()

    fun getVendors(): List<InternalVendor> {
        val ids = purposeIds()
        return (vendorRepository.purposeVendors + vendorRepository.legIntVendors).filter { vendor ->
            (type != PurposeCategoryType.PurposeLI && vendor.purposeIds.any { it in ids }) ||
                (type != PurposeCategoryType.PurposeConsent && vendor.legIntPurposeIds.any { it in ids })
        }.sortedBy { it.name.lowercase() }
    }

    fun getTitle(): String = purpose?.name ?: category?.let { languagesHelper.translateLabel(it.name) }.orEmpty()

    fun headerTitle(): String = languagesHelper.getTranslation("preferences.content.title")

    fun subtitle(): String = getTitle()

    fun subtitleDescription(): String = when (type) {
        PurposeCategoryType.PurposeLI -> "${getTitle()}, ${languagesHelper.getTranslation("legitimate_interest")}"
        PurposeCategoryType.PurposeConsent -> "${getTitle()}, ${languagesHelper.getTranslation("consent")}"
        else -> getTitle()
    }

    fun closeButtonAccessibility() = Accessibility(
        languagesHelper.getTranslation("close"),
        languagesHelper.getTranslation("go_back_to_purposes_list")
    )

    private fun countText(count: Int): String = if (count <= 0) "" else languagesHelper.getTranslation(
        if (count == 1) "single_partner_count" else "simple_partners_count",
        additionalMacros = mapOf("{nb}" to count.toString())
    )

    fun nonIabCount(): String = countText(getVendors().count { !it.isIabVendor() })

    fun iabCount(): String = countText(getVendors().count { it.isIabVendor() }).let { if (it.isEmpty()) it else "$it IAB" }

    fun listItems(): List<PurposeVendorDisplay> =
        getVendors().map { PurposeVendorDisplay(it.id.hashCode().toLong(), it.name, it.isIabVendor()) }
}
