/*
 * Concrete stack that polymorphic serialization identifies by the "vstack" type name.
 */
package io.fenteno.views.presentation.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("vstack")
class VStack : Stack()
