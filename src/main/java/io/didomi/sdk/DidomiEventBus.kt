/*
 * Routes SDK events to registered listeners and tracks a per-vendor enabled value for vendor
 * status callbacks. sendEvent rejects event types it does not recognize, then posts delivery to a
 * Handler, so notifyListeners runs later on that Handler's looper, which is the main looper by
 * default. Both listener sets are CopyOnWriteArraySets, so delivery loops walk a snapshot and may
 * remove entries while running. updateVendorStatuses compares a CurrentUserStatus with the value
 * stored in each vendor entry, calls that entry's listener only on a change, and then stores the
 * new value.
 */
package io.didomi.sdk

import android.os.Build
import android.os.Handler
import android.os.Looper
import io.didomi.sdk.events.*
import io.didomi.sdk.functionalinterfaces.DidomiEventListener
import io.didomi.sdk.functionalinterfaces.DidomiVendorStatusListener
import io.didomi.sdk.models.CurrentUserStatus
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The Handler picks the thread where listeners run; with the default, delivery goes to the main
 * looper whatever thread calls sendEvent.
 */
internal open class DidomiEventBus(
    private val handler: Handler = Handler(Looper.getMainLooper())
) {

    /**
     * Each add or remove copies the backing array, and a loop in notifyListeners sees the set as
     * it was when the loop began, so a listener removed mid-delivery still gets the current event.
     */
    open val listeners: MutableSet<DidomiEventListener> = CopyOnWriteArraySet()
    /**
     * Each entry holds a vendor id, the last enabled value seen for it and a callback; several
     * entries may share one id, and removeVendorListeners drops all of them.
     */
    open val vendorStatusListeners: MutableSet<VendorStatus> = CopyOnWriteArraySet()

    /**
     * Returns false when the listener is already in the set, so a repeated add has no effect and
     * the listener still receives each event once.
     */
    open fun addListener(listener: DidomiEventListener): Boolean {
        return listeners.add(listener)
    }

    open fun removeListener(listener: DidomiEventListener): Boolean {
        return listeners.remove(listener)
    }

    /**
     * The first branch is the rejection path: an unsupported event is logged and never reaches
     * listeners. The lock covers only the check and the post, so sendEvent returns before any
     * listener runs.
     */
    @Synchronized
    open fun sendEvent(event: Event) {
        if (isKnownEvent(event)) {
            Log.e("Unable to trigger event of unknown type ${event::class.java.name}")
        } else {
            // Tasks posted to the same Handler run in posting order, so listeners see events in
            // the order sendEvent received them.
            handler.post { notifyListeners(event) }
        }
    }

    /**
     * isEnabled may be null, and a stored null differs from any non-null status value, so the
     * first updateVendorStatuses call that finds this vendor fires the listener.
     */
    open fun addVendorStatusListener(vendorId: String, isEnabled: Boolean?, listener: DidomiVendorStatusListener): Boolean {
        return vendorStatusListeners.add(VendorStatus(id = vendorId, enabled = isEnabled, listener = listener))
    }

    // Returns true when the event is not of a supported type
    private fun isKnownEvent(event: Event) = !(event is ConsentChangedEvent ||
        event is ErrorEvent ||
        event is ReadyEvent ||
        event is HideNoticeEvent ||
        event is ShowNoticeEvent ||
        event is NoticeClickAgreeEvent ||
        event is NoticeClickDisagreeEvent ||
        event is NoticeClickViewVendorsEvent ||
        event is NoticeClickViewSPIPurposesEvent ||
        event is NoticeClickMoreInfoEvent ||
        event is NoticeClickPrivacyPolicyEvent ||
        event is HidePreferencesEvent ||
        event is ShowPreferencesEvent ||
        event is PreferencesClickViewPurposesEvent ||
        event is PreferencesClickViewVendorsEvent ||
        event is PreferencesClickViewSPIPurposesEvent ||
        event is PreferencesClickAgreeToAllEvent ||
        event is PreferencesClickDisagreeToAllEvent ||
        event is PreferencesClickAgreeToAllPurposesEvent ||
        event is PreferencesClickDisagreeToAllPurposesEvent ||
        event is PreferencesClickResetAllPurposesEvent ||
        event is PreferencesClickPurposeAgreeEvent ||
        event is PreferencesClickPurposeDisagreeEvent ||
        event is PreferencesClickCategoryAgreeEvent ||
        event is PreferencesClickCategoryDisagreeEvent ||
        event is PreferencesClickSaveChoicesEvent ||
        event is PreferencesClickAgreeToAllVendorsEvent ||
        event is PreferencesClickDisagreeToAllVendorsEvent ||
        event is PreferencesClickVendorAgreeEvent ||
        event is PreferencesClickVendorDisagreeEvent ||
        event is PreferencesClickVendorSaveChoicesEvent ||
        event is PreferencesClickSPIPurposeAgreeEvent ||
        event is PreferencesClickSPIPurposeDisagreeEvent ||
        event is PreferencesClickSPICategoryAgreeEvent ||
        event is PreferencesClickSPICategoryDisagreeEvent ||
        event is PreferencesClickSPIPurposeSaveChoicesEvent ||
        event is SyncUserChangedEvent ||
        event is SyncDoneEvent ||
        event is SyncReadyEvent ||
        event is SyncErrorEvent ||
        event is LanguageUpdatedEvent ||
        event is LanguageUpdateFailedEvent ||
        event is DcsSignatureErrorEvent ||
        event is DcsSignatureReadyEvent ||
        event is IntegrationErrorEvent)

    /**
     * Returns true when at least one entry for the vendor was removed, and false when none
     * matched.
     */
    open fun removeVendorListeners(vendorId: String): Boolean {
        // removeIf exists only from API 24 (N), so older devices take the manual loop.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            vendorStatusListeners.removeIf { it.id == vendorId }
        } else {
            var result = false
            // A CopyOnWriteArraySet iterator does not support remove(), so entries are removed
            // through the set itself, while the loop keeps walking the snapshot taken when
            // iterator() was called.
            vendorStatusListeners.iterator().apply {
                while (hasNext()) {
                    val vendorStatus = next()
                    if (vendorStatus.id == vendorId && vendorStatusListeners.remove(vendorStatus)) {
                        result = true
                    }
                }
            }
            result
        }
    }

    /**
     * A new event type must be added both to isKnownEvent and to this when. If it is missing from
     * isKnownEvent, sendEvent drops it. If it is missing here, it is posted but matches no branch,
     * and listeners receive nothing.
     */
    private fun notifyListeners(event: Event) {
        listeners.forEach { listener ->
            when (event) {
                is ConsentChangedEvent -> listener.consentChanged(event)
                is ErrorEvent -> listener.error(event)
                is ReadyEvent -> listener.ready(event)
                is HideNoticeEvent -> listener.hideNotice(event)
                is ShowNoticeEvent -> listener.showNotice(event)
                is NoticeClickAgreeEvent -> listener.noticeClickAgree(event)
                is NoticeClickDisagreeEvent -> listener.noticeClickDisagree(event)
                is NoticeClickMoreInfoEvent -> listener.noticeClickMoreInfo(event)
                is NoticeClickPrivacyPolicyEvent -> listener.noticeClickPrivacyPolicy(event)
                is NoticeClickViewVendorsEvent -> listener.noticeClickViewVendors(event)
                is NoticeClickViewSPIPurposesEvent -> listener.noticeClickViewSPIPurposes(event)
                is HidePreferencesEvent -> listener.hidePreferences(event)
                is ShowPreferencesEvent -> listener.showPreferences(event)
                is PreferencesClickViewPurposesEvent -> listener.preferencesClickViewPurposes(event)
                is PreferencesClickViewVendorsEvent -> listener.preferencesClickViewVendors(event)
                is PreferencesClickViewSPIPurposesEvent -> listener.preferencesClickViewSPIPurposes(event)
                is PreferencesClickAgreeToAllEvent -> listener.preferencesClickAgreeToAll(event)
                is PreferencesClickDisagreeToAllEvent -> listener.preferencesClickDisagreeToAll(event)
                is PreferencesClickAgreeToAllPurposesEvent -> listener.preferencesClickAgreeToAllPurposes(event)
                is PreferencesClickDisagreeToAllPurposesEvent -> listener.preferencesClickDisagreeToAllPurposes(event)
                is PreferencesClickResetAllPurposesEvent -> listener.preferencesClickResetAllPurposes(event)
                is PreferencesClickPurposeAgreeEvent -> listener.preferencesClickPurposeAgree(event)
                is PreferencesClickPurposeDisagreeEvent -> listener.preferencesClickPurposeDisagree(event)
                is PreferencesClickCategoryAgreeEvent -> listener.preferencesClickCategoryAgree(event)
                is PreferencesClickCategoryDisagreeEvent -> listener.preferencesClickCategoryDisagree(event)
                is PreferencesClickSaveChoicesEvent -> listener.preferencesClickSaveChoices(event)
                is PreferencesClickAgreeToAllVendorsEvent -> listener.preferencesClickAgreeToAllVendors(event)
                is PreferencesClickDisagreeToAllVendorsEvent -> listener.preferencesClickDisagreeToAllVendors(event)
                is PreferencesClickVendorAgreeEvent -> listener.preferencesClickVendorAgree(event)
                is PreferencesClickVendorDisagreeEvent -> listener.preferencesClickVendorDisagree(event)
                is PreferencesClickVendorSaveChoicesEvent -> listener.preferencesClickVendorSaveChoices(event)
                is PreferencesClickSPIPurposeAgreeEvent -> listener.preferencesClickSPIPurposeAgree(event)
                is PreferencesClickSPIPurposeDisagreeEvent -> listener.preferencesClickSPIPurposeDisagree(event)
                is PreferencesClickSPICategoryAgreeEvent -> listener.preferencesClickSPICategoryAgree(event)
                is PreferencesClickSPICategoryDisagreeEvent -> listener.preferencesClickSPICategoryDisagree(event)
                is PreferencesClickSPIPurposeSaveChoicesEvent -> listener.preferencesClickSPIPurposeSaveChoices(event)
                is SyncUserChangedEvent -> listener.syncUserChanged(event)
                is SyncDoneEvent -> listener.syncDone(event)
                is SyncReadyEvent -> listener.syncReady(event)
                is SyncErrorEvent -> listener.syncError(event)
                is LanguageUpdatedEvent -> listener.languageUpdated(event)
                is LanguageUpdateFailedEvent -> listener.languageUpdateFailed(event)
                is DcsSignatureErrorEvent -> listener.dcsSignatureError(event)
                is DcsSignatureReadyEvent -> listener.dcsSignatureReady(event)
                is IntegrationErrorEvent -> listener.integrationError(event)
            }
            // ReadyEvent and ErrorEvent end initialization, so an InitializationEventListener is
            // removed right after receiving either one and gets no later events. Because removal
            // comes after the call, it still receives the terminal event itself.
            if (isTerminalEvent(event) && listener is InitializationEventListener) {
                removeListener(listener)
            }
        }
    }

    /**
     * Example: an entry for "v1" is registered with null. A status with v1 enabled true fires the
     * listener and stores true. The same status again fires nothing. A status with v1 false fires
     * again and stores false. A vendor missing from the map is skipped and keeps its stored value.
     */
    open fun updateVendorStatuses(currentUserStatus: CurrentUserStatus) {
        vendorStatusListeners.forEach { vendorStatus ->
            val status = currentUserStatus.vendors[vendorStatus.id]
            if (status != null && status.enabled != vendorStatus.enabled) {
                // The callback runs on the caller's thread, not through sendEvent's Handler, and
                // before the new value is stored.
                vendorStatus.listener.onVendorStatusChanged(status)
                vendorStatus.enabled = status.enabled
            }
        }
    }

    private fun isTerminalEvent(event: Event): Boolean {
        return event is ReadyEvent || event is ErrorEvent
    }
}
