/*
 * Serializable body wrapping a list of events under an events field.
 */
package io.fenteno.network

import kotlinx.serialization.Serializable

@Serializable
internal class EventBody(val events: List<EventDto>)
