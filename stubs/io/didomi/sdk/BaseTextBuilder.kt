// Stand-in for the consent SDK's storage disclosure texts (io.didomi.sdk.BaseTextBuilder, not in the tree):
// the sheet's title and description and what the SDK itself keeps on the device (key, store), for the
// mobile sheet (SdkStorageDisclosureModel) and the TV one (TvTextSpanBuilder).
package io.didomi.sdk

import androidx.lifecycle.ViewModel

internal typealias SdkStorageDisclosureModel = BaseTextBuilder

internal open class BaseTextBuilder(
    private val configurationRepository: ConfigurationRepository,
    private val languagesHelper: TranslationManager,
    val logoProvider: LogoProvider
) : ViewModel() {
    fun getTitle() = languagesHelper.getTranslation("sdk_storage_disclosure_title")

    fun getDescription() = languagesHelper.getTranslation("sdk_storage_disclosure_description")

    val closeButtonAccessibilityLabel
        get() = Accessibility(languagesHelper.getTranslation("close"), languagesHelper.getTranslation("go_back_to_purposes_list"))

    /** The SharedPreferences keys the SDK writes: the consent token and the organization user id. */
    val itemPairs: List<Pair<String, String>> by lazy {
        listOf(configurationRepository.regulation.tokenKey, "Didomi_User_Id").map { it to "SharedPreferences" }
    }

    val disclosureItems get() = itemPairs
}
