/*
 * Serves display values for one selected consent item to a purpose detail screen. Item-derived
 * properties read selectedItem on every access, while labels come from LanguagesHelper
 * translations.
 */
package io.didomi.sdk

import androidx.lifecycle.ViewModel

internal open class PurposeDetailViewModel(
    private val configurationRepository: ConfigurationRepository,
    private val eventsRepository: EventsRepository,
    val logoProvider: LogoProvider,
    val languagesHelper: LanguagesHelper
) : ViewModel() {
    /**
     * Must be assigned before name, description, descriptionLegal or illustrations is read, or
     * Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var selectedItem: ConsentItem
    val name: String
        get() = selectedItem.name.trim()
    val description: String
        get() = selectedItem.description
    val descriptionLegal: String
        get() = selectedItem.descriptionLegal.listToSpanned().toString()
    val illustrations: List<String>
        get() = selectedItem.illustrations?.map { it.trim() } ?: emptyList()
    /**
     * Read from the app configuration once, on first access, then cached.
     */
    val enabled: Boolean by lazy {
        configurationRepository.appConfig.app.isEnabled()
    }

    fun buildNavigationButtons(): Accessibility {
        return Accessibility(
            languagesHelper.translate("close"),
            languagesHelper.translate("go_back_to_purposes_list")
        )
    }

    val shouldHideLogo = true

    open val illustrationExplanation: String
        get() = languagesHelper.translate("purpose_illustration_explanation")

    val purposeLabel: String
        get() = languagesHelper.translate("preferences.content.title")
}
