// Stand-ins for the consent SDK's events (io.didomi.sdk.events, not in the tree): one class per event its
// event bus (DidomiEventBus) delivers, and the listener that ends with the SDK's initialization.
package io.didomi.sdk.events

import io.didomi.sdk.functionalinterfaces.DidomiEventListener

class ReadyEvent : Event()
class HideNoticeEvent : Event()
class ShowNoticeEvent : Event()
class NoticeClickAgreeEvent : Event()
class NoticeClickDisagreeEvent : Event()
class NoticeClickViewVendorsEvent : Event()
class NoticeClickViewSPIPurposesEvent : Event()
class NoticeClickMoreInfoEvent : Event()
class NoticeClickPrivacyPolicyEvent : Event()
class HidePreferencesEvent : Event()
class ShowPreferencesEvent : Event()
class PreferencesClickViewPurposesEvent : Event()
class PreferencesClickViewVendorsEvent : Event()
class PreferencesClickViewSPIPurposesEvent : Event()
class PreferencesClickAgreeToAllEvent : Event()
class PreferencesClickDisagreeToAllEvent : Event()
class PreferencesClickAgreeToAllPurposesEvent : Event()
class PreferencesClickDisagreeToAllPurposesEvent : Event()
class PreferencesClickResetAllPurposesEvent : Event()
class PreferencesClickPurposeAgreeEvent(val purposeId: String) : Event()
class PreferencesClickPurposeDisagreeEvent(val purposeId: String) : Event()
class PreferencesClickCategoryAgreeEvent(val categoryId: String) : Event()
class PreferencesClickCategoryDisagreeEvent(val categoryId: String) : Event()
class PreferencesClickSaveChoicesEvent : Event()
class PreferencesClickAgreeToAllVendorsEvent : Event()
class PreferencesClickDisagreeToAllVendorsEvent : Event()
class PreferencesClickVendorAgreeEvent(val vendorId: String) : Event()
class PreferencesClickVendorDisagreeEvent(val vendorId: String) : Event()
class PreferencesClickVendorSaveChoicesEvent : Event()
class PreferencesClickSPIPurposeAgreeEvent : Event()
class PreferencesClickSPIPurposeDisagreeEvent : Event()
class PreferencesClickSPICategoryAgreeEvent : Event()
class PreferencesClickSPICategoryDisagreeEvent : Event()
class PreferencesClickSPIPurposeSaveChoicesEvent : Event()
class SyncUserChangedEvent : Event()
class SyncDoneEvent(val organizationUserId: String?) : Event()
/** [syncAcknowledged] tells whether the sync is acknowledged (the `sync.acknowledged` API event). */
class SyncReadyEvent(
    val organizationUserId: String?, val statusApplied: Boolean, private val acknowledge: () -> Boolean
) : Event() {
    fun syncAcknowledged(): Boolean = acknowledge()
}
class SyncErrorEvent(val error: String?) : Event()
class LanguageUpdatedEvent : Event()
class LanguageUpdateFailedEvent : Event()
class DcsSignatureErrorEvent : Event()
class DcsSignatureReadyEvent : Event()
class IntegrationErrorEvent(val sdkName: String, val reason: String) : Event()

/** A listener that gets only the end of the start: ReadyEvent or ErrorEvent, then is dropped. */
interface InitializationEventListener : DidomiEventListener
