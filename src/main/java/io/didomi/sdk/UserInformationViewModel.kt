package io.didomi.sdk

import android.util.Base64
import androidx.lifecycle.ViewModel

/**
 * View model for the user information screen
 */
internal open class UserInformationViewModel(
    private val configurationRepository: ConfigurationRepository,
    consentRepository: ConsentRepository,
    contextHelper: ContextHelper,
    private val languagesHelper: TranslationManager,
    userRepository: UserRepository,
    private val logoProvider: LogoProvider
) : ViewModel() {

    /**
     * Holds contextHelper.sdkVersion, shown as the value of the SDK version row.
     */
    val appName: String by lazy {
        contextHelper.sdkVersion
    }

    /**
     * Computed once on first read; later token changes are not reflected here. NO_WRAP keeps the
     * Base64 text on one line, e.g. 3 UTF-8 bytes become 4 characters with no line breaks.
     */
    val encodedConsent: String by lazy {
        val token = consentRepository.consentToken
        val json = token.toJson().toString()
        Base64.encodeToString(json.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    }

    /**
     * Read once on first access and kept for the life of this view model.
     */
    val userId: String by lazy {
        userRepository.getUserId()
    }

    fun getTranslationManager(): TranslationManager {
        return languagesHelper
    }

    fun getLogoProvider(): LogoProvider {
        return logoProvider
    }

    fun getSdkVersionLabel(): String {
        return languagesHelper.translateKey("user_information_sdk_version")
    }


    fun getConfigurationUrl(): String? {
        return LanguageTextResolver.resolveText(configurationRepository, languagesHelper)
    }

    fun closeTokenLabel(): String {
        return languagesHelper.translateKey("user_information_token")
    }


    fun getUserIdLabel(): String {
        return languagesHelper.translateKey("user_information_user_id")
    }


    fun getTitle(): String {
        return languagesHelper.translateKey("user_information_title")
    }

    fun getCopiedMessage(): String {
        return languagesHelper.translateKey("user_information_copied")
    }

    /**
     * Returns the accessibility text of the token item.
     */
    private val closeTokenAccessibilityText: String
        private get() {
            // The screen reader hears the label plus a fixed phrase instead of the long token.
            return "${closeTokenLabel()}: ${
            languagesHelper.translateKey("accessibility_screen_reader_long_chain_token")
            }"
        }

    /**
     * Returns the accessibility text of the user id item.
     */
    private val userIdAccessibilityText: String
        private get() {
            // As with the token, the user id value itself is not read aloud.
            return "${getUserIdLabel()}: ${
            languagesHelper.translateKey("accessibility_screen_reader_long_chain_user_id")
            }"
        }

    /**
     * Returns the Accessibility composed by label and action description
     * of the close button.
     */
    fun getCloseButtonConfig(): Accessibility {
        return Accessibility(
            label = languagesHelper.translateKey("close"),
            actionDescription = languagesHelper.translateKey("go_back_to_partners_list")
        )
    }

    /**
     * Returns the Accessibility composed by label and action description
     * of the copy button.
     */
    fun getDescriptionConfig(): Accessibility {
        return Accessibility(
            label = languagesHelper.translateKey("user_information_description"),
            actionDescription = languagesHelper.translateKey("copy_to_clipboard_action")
        )
    }

    /**
     * Returns a list of user information items.
     * Each item's label has the following format: `$label:\n$value`.
     */
    fun getUserInformationRows(): Array<UserInfoItemDisplay> {
        // The version row is passed no accessibility text, unlike the other two rows.
        return arrayOf(
            UserInfoItemDisplay("${closeTokenLabel()}:\n${encodedConsent}", closeTokenAccessibilityText),
            UserInfoItemDisplay("${getUserIdLabel()}:\n${userId}", userIdAccessibilityText),
            UserInfoItemDisplay("${getSdkVersionLabel()}:\n${appName}")
        )
    }

    /**
     * Returns a formatted string presenting all the info on screen.
     */
    fun buildFullText(): String {
        val closeTokenText = "${closeTokenLabel()}:\n${encodedConsent}"
        val userIdText = "${getUserIdLabel()}:\n${userId}"
        // Joined with a space, not ":\n" as in the rows: e.g. label "SDK version" and value "1.0"
        // give "SDK version 1.0".
        val sdkVersionText = "${getSdkVersionLabel()} ${appName}"

        // A blank line separates each block in the copied text.
        return "$closeTokenText\n\n$userIdText\n\n$sdkVersionText"
    }
}
