package io.didomi.sdk

internal class UserInformationItemsProvider(
    configurationRepository: ConfigurationRepository,
    consentRepository: ConsentStatusRepository,
    contextHelper: ContextHelper,
    languagesHelper: LanguagesHelper,
    userRepository: UserRepository,
    logoProvider: LogoProvider,
) : UserInformationViewModel(
    configurationRepository,
    consentRepository,
    contextHelper,
    languagesHelper,
    userRepository,
    logoProvider,
) {
    /**
     * The list order is the display order. The last field hides its divider because the footer
     * follows it.
     */
    fun buildItems(): List<DetailItem> = listOf(
        DetailItem.Header(),
        DetailItem.Title(title, getSubtitle()),
        DetailItem.Field(
            userIdLabel,
            userId,
            languagesHelper.getTranslationForLanguage("accessibility_screen_reader_long_chain_user_id")
        ),
        DetailItem.Field(
            tokenLabel,
            encodedConsent,
            languagesHelper.getTranslationForLanguage("accessibility_screen_reader_long_chain_token")
        ),
        DetailItem.Field(sdkVersionLabel, appName, showDivider = false),
        DetailItem.Footer(),
    )

    /**
     * Looked up on every call, so it follows the current language.
     */
    fun getSubtitle(): String = languagesHelper.getTranslationForLanguage("user_information_subtitle")
}
