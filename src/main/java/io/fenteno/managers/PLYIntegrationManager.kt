package io.fenteno.managers

import io.fenteno.ext.Attribute
import java.util.EnumMap

/**
 * Identifiers of other services (analytics, attribution ...) that the app hands to the SDK; they
 * are sent as request headers and with the user's data.
 */
internal object PLYIntegrationManager {
    private val attributes: EnumMap<Attribute, String> = EnumMap(Attribute::class.java)

    /** Adds or replaces the given attributes; the others are kept. */
    @Synchronized
    fun setAttributes(values: EnumMap<Attribute, String>) {
        attributes.putAll(values)
    }

    @Synchronized
    fun getAttributes(): Map<Attribute, String> = EnumMap(attributes)
}
