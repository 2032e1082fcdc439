/*
 * Turns a PLYEvent into its wire form. Each attribute entry is converted with mapJsonValue, and
 * JsonNull is stored when that returns null, so keys are kept; absent maps stay null.
 */
@file:JvmName("PLYAnalyticsRepositoryKt")

package io.fenteno.network

import kotlinx.serialization.json.JsonNull
import io.fenteno.common.mapJsonValue
import io.fenteno.ext.PLYEvent

internal fun PLYEvent.toEventDto(userAttributes: Map<String, Any>? = null, builtInAttributes: Map<String, Any>? = null): EventDto {
    return EventDto(
        id = this.id,
        name = this.name,
        properties = this.properties,
        userAttributes = userAttributes?.mapValues { (it.mapJsonValue() ?: JsonNull) },
        builtInAttributes = builtInAttributes?.mapValues { (it.mapJsonValue() ?: JsonNull) }
    )
}
