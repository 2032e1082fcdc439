/*
 * Contract for a third-party SDK integration that reacts to consent and privacy signals. By
 * default, onError logs a warning and posts an IntegrationErrorEvent under the integration's name.
 */
package io.didomi.sdk

import io.didomi.sdk.events.IntegrationErrorEvent

internal interface SdkIntegration {
    val name: String
    val isEnabled: Boolean
    val eventsRepository: DidomiEventBus

    fun onConsentUpdated(hasConsent: Boolean)

    fun applyPrivacySignals(privacySignals: PrivacySignals, defaultStatus: Boolean)

    fun onError(message: String, e: Throwable? = null) {
        Log.w("$name: $message", e)
        eventsRepository.sendEvent(IntegrationErrorEvent(name, message))
    }
}
