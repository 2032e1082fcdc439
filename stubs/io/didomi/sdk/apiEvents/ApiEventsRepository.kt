// Stand-in for the consent SDK's io.didomi.sdk.apiEvents.ApiEventsRepository (not in the tree): it
// sends the SDK's events to its events server, which can't be had; the events are logged only.
package io.didomi.sdk.apiEvents

import io.didomi.sdk.Log

internal class ApiEventsRepository {
    /** No events server: no API event is sent. */
    fun isEnabled(): Boolean = false

    fun sendConsentEvent(
        enabledPurposeIds: Set<String>, disabledPurposeIds: Set<String>,
        enabledLegIntPurposeIds: Set<String>, disabledLegIntPurposeIds: Set<String>,
        enabledVendorIds: Set<String>, disabledVendorIds: Set<String>,
        enabledLegIntVendorIds: Set<String>, disabledLegIntVendorIds: Set<String>,
        previouslyEnabledPurposeIds: Set<String>, previouslyDisabledPurposeIds: Set<String>,
        previouslyEnabledLegIntPurposeIds: Set<String>, previouslyDisabledLegIntPurposeIds: Set<String>,
        previouslyEnabledVendorIds: Set<String>, previouslyDisabledVendorIds: Set<String>,
        previouslyEnabledLegIntVendorIds: Set<String>, previouslyDisabledLegIntVendorIds: Set<String>,
        action: String,
    ) {
        Log.d("Consent event ($action) not sent: no events server; purposes $enabledPurposeIds, vendors $enabledVendorIds")
    }

    /** The preferences were saved or closed: the API events are not sent either. */
    fun onPreferencesSaved() = Log.d("Preferences saved event not sent: no events server")

    fun onPreferencesClosed() = Log.d("Preferences closed event not sent: no events server")

    fun triggerPurposeChangedEvent() = Log.d("Purpose changed event not sent: no events server")

    fun triggerPurposesViewedEvent() = Log.d("Purposes viewed event not sent: no events server")

    fun triggerCategoryChangedEvent() = Log.d("Category changed event not sent: no events server")
}
