// Stand-in for the consent SDK's io.didomi.sdk.TvNoticeViewModel (not in the tree): the TV notice's
// view model, NoticeViewModel with the button choices and texts TVConsentNoticeFragment reads.
package io.didomi.sdk

import io.didomi.sdk.events.NoticeClickPrivacyPolicyEvent

internal class TvNoticeViewModel(
    configurationRepository: ConfigManager,
    consentRepository: ConsentRepository,
    eventsRepository: EventsRepository,
    vendorRepository: VendorRepository,
    resourcesHelper: ResourcesHelper,
    languagesHelper: TranslationManager,
    logoProvider: LogoProvider,
    private val navigationManager: NavigationManager,
    organizationUserRepository: UserStateHolder
) : NoticeViewModel(
    configurationRepository, consentRepository, eventsRepository, vendorRepository, resourcesHelper,
    languagesHelper, logoProvider, navigationManager, organizationUserRepository
) {
    /** The hint heading the notice: its title (none for an organization user). */
    val selectText: String get() = noticeDescription

    fun shouldShowSelectText(): Boolean = selectText.isNotBlank()

    fun shouldShowAgreeButton(): Boolean = true

    /** "Learn more" opens the preferences. */
    fun shouldShowContinueButton(): Boolean = true

    fun shouldShowRefuseButton(): Boolean = shouldShowDisagreeButton()

    fun shouldShowPartnersButton(): Boolean = noticeAndPartnersProperties.partnersButtonText != null

    /** The privacy policy button (its QR code). */
    fun getDisagreeButton(): Accessibility = Accessibility(label = privacyPolicyText)

    fun onContinueClicked() {
        trackEvent(NoticeClickPrivacyPolicyEvent())
    }

    /** The notice closed: its state and any screen over it follow. */
    fun onDismissed() {
        navigationManager.finish()
    }
}
