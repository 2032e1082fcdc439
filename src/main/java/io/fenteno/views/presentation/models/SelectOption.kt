/*
 * Serializable option-list model; every field has a default, so input may omit any.
 */
package io.fenteno.views.presentation.models

import kotlinx.serialization.Serializable

@Serializable
data class SelectOption(
  val id: String? = null,
  val min: Int = 1,
  val options: List<String> = listOf(),
  val default: Boolean = false
)
