/*
 * Serializable description of a device; osVersion and osName map to snake_case JSON keys, and
 * osName defaults to ANDROID.
 */
package io.fenteno.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserDevice(
    val id: String? = null,
    val model: String? = null,
    @SerialName("os_version") val osVersion: String? = null,
    val locale: String? = null,
    val manufacturer: String? = null,
    val name: String? = null,
    @SerialName("os_name") val osName: String = "ANDROID",
    val type: String = ""
)
