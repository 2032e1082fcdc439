/*
 * Serializable attribute key and its PLYUserAttributeType, both nullable with null defaults.
 */
package io.fenteno.models

import io.fenteno.storage.userData.PLYUserAttributeType
import kotlinx.serialization.Serializable

@Serializable
data class UserAttribute(val key: String? = null, val type: PLYUserAttributeType? = null)
