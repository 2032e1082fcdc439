/*
 * Serializable event payload sent to the API. The attribute maps are written under the snake_case
 * keys user_attributes and built_in_attributes, and every nullable field defaults to null.
 */
package io.fenteno.network

import io.fenteno.models.PLYEventProperties
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
internal class EventDto(
    val id: String,
    val name: String,
    val properties: PLYEventProperties? = null,
    @SerialName("user_attributes")
    val userAttributes: Map<String, JsonElement>? = null,
    @SerialName("built_in_attributes")
    val builtInAttributes: Map<String, JsonElement>? = null
)
