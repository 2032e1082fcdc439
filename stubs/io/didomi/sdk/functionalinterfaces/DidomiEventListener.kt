// Stand-in for the consent SDK's listener interfaces (not in the tree): DidomiEventListener has one
// callback per event its event bus delivers, each doing nothing unless overridden; a vendor-status
// listener hears a vendor's status when it changes.
package io.didomi.sdk.functionalinterfaces

import io.didomi.sdk.events.*
import io.didomi.sdk.models.CurrentUserStatus

/**
 * Declares one callback per event class, each with an empty default body, so an implementer
 * overrides only the events it handles and the rest are ignored. DidomiVendorStatusListener is a
 * fun interface, so it can be given as a lambda that receives a vendor's status, meaning its id
 * and enabled flag.
 */
interface DidomiEventListener {
    fun consentChanged(event: ConsentChangedEvent) {}
    fun error(event: ErrorEvent) {}
    fun ready(event: ReadyEvent) {}
    fun hideNotice(event: HideNoticeEvent) {}
    fun showNotice(event: ShowNoticeEvent) {}
    fun noticeClickAgree(event: NoticeClickAgreeEvent) {}
    fun noticeClickDisagree(event: NoticeClickDisagreeEvent) {}
    fun noticeClickMoreInfo(event: NoticeClickMoreInfoEvent) {}
    fun noticeClickPrivacyPolicy(event: NoticeClickPrivacyPolicyEvent) {}
    fun noticeClickViewVendors(event: NoticeClickViewVendorsEvent) {}
    fun noticeClickViewSPIPurposes(event: NoticeClickViewSPIPurposesEvent) {}
    fun hidePreferences(event: HidePreferencesEvent) {}
    fun showPreferences(event: ShowPreferencesEvent) {}
    fun preferencesClickViewPurposes(event: PreferencesClickViewPurposesEvent) {}
    fun preferencesClickViewVendors(event: PreferencesClickViewVendorsEvent) {}
    fun preferencesClickViewSPIPurposes(event: PreferencesClickViewSPIPurposesEvent) {}
    fun preferencesClickAgreeToAll(event: PreferencesClickAgreeToAllEvent) {}
    fun preferencesClickDisagreeToAll(event: PreferencesClickDisagreeToAllEvent) {}
    fun preferencesClickAgreeToAllPurposes(event: PreferencesClickAgreeToAllPurposesEvent) {}
    fun preferencesClickDisagreeToAllPurposes(event: PreferencesClickDisagreeToAllPurposesEvent) {}
    fun preferencesClickResetAllPurposes(event: PreferencesClickResetAllPurposesEvent) {}
    fun preferencesClickPurposeAgree(event: PreferencesClickPurposeAgreeEvent) {}
    fun preferencesClickPurposeDisagree(event: PreferencesClickPurposeDisagreeEvent) {}
    fun preferencesClickCategoryAgree(event: PreferencesClickCategoryAgreeEvent) {}
    fun preferencesClickCategoryDisagree(event: PreferencesClickCategoryDisagreeEvent) {}
    fun preferencesClickSaveChoices(event: PreferencesClickSaveChoicesEvent) {}
    fun preferencesClickAgreeToAllVendors(event: PreferencesClickAgreeToAllVendorsEvent) {}
    fun preferencesClickDisagreeToAllVendors(event: PreferencesClickDisagreeToAllVendorsEvent) {}
    fun preferencesClickVendorAgree(event: PreferencesClickVendorAgreeEvent) {}
    fun preferencesClickVendorDisagree(event: PreferencesClickVendorDisagreeEvent) {}
    fun preferencesClickVendorSaveChoices(event: PreferencesClickVendorSaveChoicesEvent) {}
    fun preferencesClickSPIPurposeAgree(event: PreferencesClickSPIPurposeAgreeEvent) {}
    fun preferencesClickSPIPurposeDisagree(event: PreferencesClickSPIPurposeDisagreeEvent) {}
    fun preferencesClickSPICategoryAgree(event: PreferencesClickSPICategoryAgreeEvent) {}
    fun preferencesClickSPICategoryDisagree(event: PreferencesClickSPICategoryDisagreeEvent) {}
    fun preferencesClickSPIPurposeSaveChoices(event: PreferencesClickSPIPurposeSaveChoicesEvent) {}
    fun syncUserChanged(event: SyncUserChangedEvent) {}
    fun syncDone(event: SyncDoneEvent) {}
    fun syncReady(event: SyncReadyEvent) {}
    fun syncError(event: SyncErrorEvent) {}
    fun languageUpdated(event: LanguageUpdatedEvent) {}
    fun languageUpdateFailed(event: LanguageUpdateFailedEvent) {}
    fun dcsSignatureError(event: DcsSignatureErrorEvent) {}
    fun dcsSignatureReady(event: DcsSignatureReadyEvent) {}
    fun integrationError(event: IntegrationErrorEvent) {}
}

fun interface DidomiVendorStatusListener {
    fun onVendorStatusChanged(status: CurrentUserStatus.VendorStatus)
}
