/*
 * Builds the texts, accessibility descriptors and click handling for the consent notice screen.
 * Flags derived from the app configuration, the configuration repository and the user state holder
 * are computed lazily, once, on first access. Getters then combine those flags with translations
 * from TranslationManager. The agree and disagree handlers write consent statuses, send a notice
 * event and then finish navigation, in that order, while the more-info and view-vendors handlers
 * only send an event.
 */
package io.didomi.sdk

import androidx.lifecycle.ViewModel
import io.didomi.sdk.events.Event
import io.didomi.sdk.events.NoticeClickAgreeEvent
import io.didomi.sdk.events.NoticeClickDisagreeEvent
import io.didomi.sdk.events.NoticeClickMoreInfoEvent
import io.didomi.sdk.events.NoticeClickViewVendorsEvent
import java.util.regex.Pattern

internal open class NoticeViewModel(
    private val configurationRepository: ConfigManager,
    private val consentRepository: ConsentRepository,
    private val eventsRepository: EventsRepository,
    private val vendorRepository: VendorRepository,
    resourcesHelper: ResourcesHelper,
    private val languagesHelper: TranslationManager,
    private val logoProvider: LogoProvider,
    private val navigationManager: NavigationManager,
    private val organizationUserRepository: UserStateHolder
) : ViewModel() {

    /**
     * Read once on first access through lazy, so configuration changes made after that point are
     * not seen by any getter in this view model.
     */
    private val noticeConfig: AppConfiguration.Notice by lazy {
        getConfigurationRepository().getAppConfig().notice
    }
    /**
     * The legacy flag picks the whole key set used for the notice, learn-more, description and
     * dismiss translations, so every text switches together.
     */
    private val noticeStyle: NoticeKeys by lazy {
        if (isLegacyNotice) CcpaNoticeKeys else DefaultNoticeKeys
    }

    private val layoutConfig: AppConfiguration.Layout by lazy {
        getConfigurationRepository().getAppConfig().layout
    }

    /**
     * isLegacyNotice simply returns this value, so the CCPA check on the configuration repository
     * drives every legacy branch below.
     */
    private val isBrandingHidden: Boolean by lazy { configurationRepository.isCcpa }

    private val isOrganizationUser: Boolean by lazy { organizationUserRepository.isUnderage() }

    private val hasLinkToPartners: Boolean by lazy {
        getConfigurationRepository().getAppConfig().isTcfEnabled()
    }

    private val partnersLinkInText: Boolean by lazy {
        getConfigurationRepository().getAppConfig().isTcf2OrHigher()
    }

    /**
     * Legacy notices report NONE, whatever button type the notice configuration declares.
     */
    val refuseButtonType: AppConfiguration.FontSpec.ButtonStyle by lazy {
        if (isLegacyNotice) {
            AppConfiguration.FontSpec.ButtonStyle.NONE
        } else {
            noticeConfig.disagreeButtonType()
        }
    }

    /**
     * Legacy notices never show a disagree button, even when the notice configuration enables one.
     */
    private val showDisagreeButton: Boolean by lazy {
        !isLegacyNotice && noticeConfig.isDisagreeButtonEnabled()
    }

    /**
     * The same legacy rule applies to the disagree link.
     */
    private val showDisagreeLink: Boolean by lazy {
        !isLegacyNotice && noticeConfig.isDisagreeLinkEnabled()
    }

    private val isTablet: Boolean by lazy { resourcesHelper.isTablet() }

    fun getConfigurationRepository(): ConfigManager = configurationRepository

    private fun getNoticeText(): String =
        languagesHelper.translateText(noticeConfig.content.preferencesLabel, getTextsForKey().learnMoreKey)

    private fun getTextsForKey(): NoticeKeys = noticeStyle

    fun hasLinkToPartnersEnabled(): Boolean = hasLinkToPartners

    fun shouldShowDisagreeButton(): Boolean = showDisagreeButton

    fun shouldShowDisagreeLink(): Boolean = showDisagreeLink

    /**
     * Uses the raw text rather than the translated one, so the placeholders are still present. The
     * match is case-sensitive.
     */
    fun hasPartnersCountPlaceholder(): Boolean {
        val text = languagesHelper.getRawText(noticeConfig.content.noticeText, getTextsForKey().noticeKey)
        return text.contains("{numberOfPartners}", false) || text.contains("{numberOfIABPartners}", false)
    }

    fun getLanguagesHelper(): TranslationManager = languagesHelper

    fun getPurposeConfigButton(): Accessibility {
        return Accessibility(
            label = getNoticeText().textBeforeArrow(),
            actionDescription = languagesHelper.translate("go_to_purpose_configuration_view")
        )
    }

    fun getCloseButton(): Accessibility {
        return Accessibility(
            label = languagesHelper.translate("close"),
            actionDescription = languagesHelper.translate("close_consent_notice")
        )
    }

    fun getNoticeTextSpannable(): CharSequence = getNoticeText().toArrowSpannable()

    fun getLogoProvider(): LogoProvider = logoProvider

    fun getManagePartnersText(): String = languagesHelper.translate("manage_our_partners")

    /**
     * For example, with TCF enabled and TCF 2 or higher, a link in the text and a
     * {numberOfPartners} placeholder, the button text is null. With TCF 2 or higher but no link,
     * it is the manage_our_partners_with_counts translation. With TCF but not 2 or higher, a
     * non-legacy notice and no link, it is manage_our_partners. Without TCF it is always null.
     * Subclasses can override isPartnersLinkInText and this property.
     */
    open val noticeAndPartnersProperties: NoticeAndPartnersProperties
        get() {
            // The marked-up text is what gets scanned for the partners link and what is returned
            // to the caller.
            val noticeText = noticeTitle.markLinks()
            val hasLinks = containsPartnersLink(noticeText)
            val partnersButtonText =
                if (hasLinkToPartnersEnabled()) {
                    // hide button "Manage our x partners" if partners links and count placeholder are found
                    if (isPartnersLinkInText && hasLinks && hasPartnersCountPlaceholder()) {
                        null
                    } else if (isPartnersLinkInText) {
                        languagesHelper.translate("manage_our_partners_with_counts")
                    } else if (!isLegacyNotice && !hasLinks) {
                        getManagePartnersText()
                    } else {
                        null
                    }
                } else {
                    null
                }

            return NoticeAndPartnersProperties(
                noticeText,
                hasLinks,
                partnersButtonText,
            )
        }

    val noticeTitle: String
        get() {
            return languagesHelper.translateText(noticeConfig.content.noticeText, noticeStyle.noticeKey)
        }

    internal data class NoticeAndPartnersProperties(
        val noticeText: String,
        val partnersLinkInText: Boolean,
        val partnersButtonText: String?
    )

    val noticeDescription: String
        get() {
            // Users flagged by isUnderage() get no description at all.
            if (hasOrganizationUser()) return ""
            return languagesHelper.translateText(
                noticeConfig.content.description,
                getTextsForKey().descriptionKey
            )
        }

    val privacyPolicyText: String
        get() = languagesHelper.translateText(noticeConfig.content.privacyPolicyLabel, "our_privacy_policy")

    val dismissText: String
        get() = languagesHelper.translateLabel(layoutConfig.content.dismissLabel)

    val isLegacyNotice: Boolean
        get() = isBrandingHidden

    fun hasOrganizationUser(): Boolean {
        return isOrganizationUser
    }

    open val isPartnersLinkInText: Boolean
        get() = partnersLinkInText

    val isResourceEnabled: Boolean
        get() = isTablet

    /**
     * Consent statuses are written before the event is sent and the notice is closed.
     */
    fun onAgreeClicked() {
        consentRepository.setConsentStatuses(
            true,
            true,
            true,
            true,
            "click"
        )
        trackEvent(NoticeClickAgreeEvent())
        navigationManager.finish()
    }

    fun onDisagreeClicked() {
        // Example: with disagreeToAll true, bulkAction is false and all four statuses are false.
        // With it false, the second and fourth arguments become true.
        val bulkAction = !noticeConfig.disagreeToAll
        consentRepository.setConsentStatuses(
            false, bulkAction, false, bulkAction,
            "click"
        )
        trackEvent(NoticeClickDisagreeEvent())
        navigationManager.finish()
    }

    fun onMoreInfoClicked() {
        trackEvent(NoticeClickMoreInfoEvent())
    }

    fun onViewVendorsClicked() {
        trackEvent(NoticeClickViewVendorsEvent())
    }

    fun getAcceptText(): String {
        return languagesHelper.translateText(noticeConfig.content.agreeLabel, getTextsForKey().dismissKey)
    }

    fun getAcceptButton(): Accessibility {
        return Accessibility(
            label = getAcceptText(),
            actionDescription = languagesHelper.translate("accept_our_data_processing_and_close_notice")
        )
    }

    /**
     * Users flagged by isUnderage() get the layout refuse label regardless of asLink. Other users
     * get the notice disagree label, passed with a key that depends on whether the text is shown
     * as a link.
     */
    private fun getRefuseTextKey(asLink: Boolean): String {
        val refuseText = if (hasOrganizationUser()) {
            languagesHelper.translateLabel(layoutConfig.content.refuseLabel)
        } else {
            languagesHelper.translateText(
                noticeConfig.content.disagreeLabel,
                if (asLink) "continue_without_agreeing" else "decline_7eeb5ff4"
            )
        }
        return refuseText
    }

    fun getRefuseButton(asLink: Boolean): Accessibility {
        val refuseText = getRefuseTextKey(asLink)
        // the button action accessibility text depends on the organization user state
        return if (hasOrganizationUser()) {
            Accessibility(
                label = refuseText,
                actionDescription = languagesHelper.translate("acknowledge_and_close_notice")
            )
        } else {
            Accessibility(
                label = refuseText,
                actionDescription = languagesHelper.translate("refuse_our_data_processing_and_close_notice")
            )
        }
    }

    /**
     * The link form is uppercased with the current locale, gets an arrow appended and becomes an
     * arrow spannable. The button form returns the plain string.
     */
    fun getRefuseText(asLink: Boolean): CharSequence {
        return if (asLink) {
            val refuseText = getRefuseTextKey(true).uppercase(languagesHelper.getCurrentLocale())
            refuseText.appendArrow().toString().toArrowSpannable()
        } else {
            getRefuseTextKey(false)
        }
    }

    fun trackEvent(event: Event) {
        eventsRepository.sendEvent(event)
    }

    /**
     * Returns true if the text, once stripped of its quotes, contains the open preferences string
     * "javascript:Didomi.preferences.show(vendors)"
     */
    fun containsPartnersLink(contentText: String): Boolean {
        // Backticks and single and double quotes are removed before matching, so
        // javascript:Didomi.preferences.show('vendors') also matches. The pattern is recompiled on
        // every call.
        val pattern = Pattern.compile("[`'\"]")
        val text = pattern.matcher(contentText).replaceAll("")

        return text.contains("javascript:Didomi.preferences.show(vendors)", false)
    }

    companion object
}
