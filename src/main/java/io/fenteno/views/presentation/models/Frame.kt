/*
 * Parent component deserialized under the "zstack" type name, adding no members.
 */
package io.fenteno.views.presentation.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("zstack")
class Frame : ParentComponent()
