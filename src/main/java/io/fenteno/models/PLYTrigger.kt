package io.fenteno.models

import io.fenteno.ext.ActionType
import io.fenteno.views.presentation.models.Action
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A trigger of the configuration: when an event of this name happens, its action (trigger_event)
 * asks for the paywall of the campaigns that name this trigger.
 */
@Serializable
internal data class PLYTrigger(
    val id: String,
    @SerialName("event_name")
    val eventName: String,
    val action: Action = Action(type = ActionType.trigger_event)
)
