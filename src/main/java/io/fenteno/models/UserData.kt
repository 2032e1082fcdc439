/*
 * Serializable user identity with vendor and anonymous IDs, device info and external integration
 * data; every field is optional, and SerialName maps snake_case JSON keys.
 */
package io.fenteno.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserData(
        @SerialName("vendor_id") val vendorId: String? = null,
        @SerialName("anonymous_id") val anonymousId: String? = null,
        val device: UserDevice? = null,
        @SerialName("external_integration_data")
        val externalIntegrations: Map<String, String>? = null
)
