/*
 * Models a serialized "scroll" component holding one optional child, read from the "component"
 * key, whose direction defaults to vertical when omitted.
 */
package io.fenteno.views.presentation.models

import io.fenteno.ext.Direction
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("scroll")
internal data class Scroll(
    @SerialName("component")
    val child: Component? = null,
    @SerialName("direction")
    val direction: Direction? = Direction.vertical
) : Component()
