/*
 * Sealed serializable stack base; its subclasses must share this package and module.
 */
package io.fenteno.views.presentation.models

import kotlinx.serialization.Serializable

@Serializable
sealed class Stack : ParentComponent()
