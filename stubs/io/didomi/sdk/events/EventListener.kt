// Stand-in for the consent SDK's io.didomi.sdk.events.EventListener, which no registry serves.
package io.didomi.sdk.events

import io.didomi.sdk.functionalinterfaces.DidomiEventListener

/** Receives the SDK's events; each callback does nothing unless overridden. */
open class EventListener : DidomiEventListener
