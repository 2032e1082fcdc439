// Stand-ins for the consent SDK's API-event contracts (io.didomi.sdk.ApiEvent, ApiEventParameters; not
// in the tree): what each event of the apiEvents package carries for the SDK's events server (which
// can't be had; nothing sends them here).
package io.didomi.sdk

import io.didomi.sdk.apiEvents.Source
import io.didomi.sdk.apiEvents.User

internal interface ApiEvent {
    val type: String
    val timestamp: String
    val rate: Float
    val user: User
    val source: Source
    val parameters: ApiEventParameters?
}

/** The parameters an API event carries, by event type. */
internal interface ApiEventParameters
