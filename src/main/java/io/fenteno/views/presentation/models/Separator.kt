/*
 * Separator component serialized under the "separator" tag, sized by its style's thickness.
 */
package io.fenteno.views.presentation.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("separator")
data class Separator(
  @SerialName("is_horizontal") val isHorizontal: Boolean? = null,
) : Component() {

  /**
   * Thickness sizes both axes; isHorizontal is not consulted here.
   */
  override fun hasHeight(): Boolean {
    return super.hasHeight() || style().thickness != null
  }

  override fun hasWidth(): Boolean {
    return super.hasWidth() || style().thickness != null
  }
}
