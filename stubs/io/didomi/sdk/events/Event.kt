// Stand-in for the consent SDK's events (io.didomi.sdk.events), which no registry serves.
package io.didomi.sdk.events

open class Event

/** The user's consent changed. */
class ConsentChangedEvent : Event()
