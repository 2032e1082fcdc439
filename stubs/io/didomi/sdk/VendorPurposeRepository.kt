// Stand-in for the consent SDK's io.didomi.sdk.VendorPurposeRepository (not in the tree): the
// purposes, vendors and notice texts of the app's configuration, as the SDK's ConfigManager reads it
// (the shipped assets/didomi_config.json stands in for the remote configuration, which can't be had)
// and its TranslationManager translates it.
package io.didomi.sdk

import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.models.InternalVendor

class VendorPurposeRepository internal constructor(appConfig: AppConfiguration, languagesHelper: TranslationManager) {

    private val essentialPurposeIds: Set<String> = appConfig.app.essentialPurposes.toSet()

    val purposes: List<InternalPurpose> = appConfig.app.customPurposes.map {
        it.toInternalPurpose().copy(isEssential = it.id in essentialPurposeIds)
    }

    val vendors: List<InternalVendor> = appConfig.app.vendors.custom.map { it.toInternalVendor() }.onEach { vendor ->
        // Essential purposes take no choice: they move out of the vendor's consent purposes.
        vendor.essentialPurposeIds = vendor.purposeIds.filter { it in essentialPurposeIds }
        vendor.purposeIds = vendor.purposeIds - essentialPurposeIds
    }

    /** The notice's texts in the user's language, by the configuration's keys (title, notice, dismiss, deny, learnMore). */
    val noticeTexts: Map<String, String> = with(appConfig.notice.content) {
        mapOf("title" to title, "notice" to notice, "dismiss" to dismiss, "deny" to deny, "learnMore" to learnMore)
            .mapValues { languagesHelper.getCustomTranslation(it.value) }
    }

    fun getPurpose(id: String): InternalPurpose? = purposes.firstOrNull { it.id == id }

    fun getVendor(id: String): InternalVendor? = vendors.firstOrNull { it.id == id }

    /** The purposes the user chooses on (the essential ones are not asked). */
    fun getRequiredPurposeIds(): Set<String> = purposes.filter { !it.isEssential }.map { it.id }.toSet()

    /** The vendors the user chooses on: those with consent or legitimate-interest purposes. */
    fun getRequiredVendors(): Set<InternalVendor> =
        vendors.filter { it.purposeIds.isNotEmpty() || it.legIntPurposeIds.isNotEmpty() }.toSet()
}
