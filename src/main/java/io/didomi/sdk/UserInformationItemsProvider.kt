/*
 * Builds the rows of the user information screen from the inherited view model data. These are a
 * header, a title with its subtitle, the user ID and encoded consent token with screen-reader
 * labels, the SDK version row, and a footer.
 */
package io.didomi.sdk

internal class UserInformationItemsProvider(
    configurationRepository: ConfigurationRepository,
    consentRepository: ConsentRepository,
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
     * Rows appear in list order, and only the version row turns off its divider.
     */
    fun buildItems(): List<ListItem> = listOf(
        ListItem.Header(),
        ListItem.Title(getTitle(), getSubtitle()),
        ListItem.Item(
            getUserIdLabel(),
            userId,
            getTranslationManager().translateKey("accessibility_screen_reader_long_chain_user_id")
        ),
        ListItem.Item(
            closeTokenLabel(),
            encodedConsent,
            getTranslationManager().translateKey("accessibility_screen_reader_long_chain_token")
        ),
        ListItem.Item(getSdkVersionLabel(), appName, showDivider = false),
        ListItem.Footer(),
    )

    /**
     * The subtitle is translated from the "user_information_subtitle" key.
     */
    fun getSubtitle(): String = getTranslationManager().translateKey("user_information_subtitle")
}
