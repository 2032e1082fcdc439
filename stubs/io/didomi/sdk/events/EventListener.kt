// Stand-in for the consent SDK's io.didomi.sdk.events.EventListener, which no registry serves.
package io.didomi.sdk.events

/** Receives the SDK's events; each callback does nothing unless overridden. */
open class EventListener {

    open fun consentChanged(event: ConsentChangedEvent) {}
}
