/*
 * Field-less spacer component serialized under the "spacer" tag.
 */
package io.fenteno.views.presentation.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("spacer")
class Spacer : Component() {

  /**
   * A style size alone makes both height and width count as set.
   */
  override fun hasHeight(): Boolean {
    return super.hasHeight() || style().size != null
  }

  override fun hasWidth(): Boolean {
    return super.hasWidth() || style().size != null
  }
}
