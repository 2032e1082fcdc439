/*
 * Serialized under the type name "hstack"; all behavior comes from Stack.
 */
package io.fenteno.views.presentation.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("hstack")
class HStack: Stack()
