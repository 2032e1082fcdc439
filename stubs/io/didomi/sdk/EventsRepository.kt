// Stand-in name: the SDK's EventsRepository is the tree's DidomiEventBus (ComponentHolder takes the
// bus as its eventsRepository).
package io.didomi.sdk

internal typealias EventsRepository = DidomiEventBus
