/*
 * Describes a header button decoded with kotlinx.serialization. Snake_case keys map to properties,
 * and absent fields take their declared defaults, such as trailing alignment and a spacer size of
 * 4. Callers get the action list to run from actions(), not from the nullable property.
 */
package io.fenteno.models

import io.fenteno.ext.ActionType
import io.fenteno.ext.PLYHeaderButtonAlignment
import io.fenteno.views.presentation.models.Action
import io.fenteno.views.presentation.models.Colors
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HeaderButton(
    @SerialName("is_visible") val isVisible: Boolean? = null,
    val delay: Long = 0,
    val alignment: PLYHeaderButtonAlignment = PLYHeaderButtonAlignment.TRAILING,
    @SerialName("icon_alignment") val iconAlignment : PLYHeaderButtonAlignment = PLYHeaderButtonAlignment.TRAILING,
    @SerialName("spacer_size") val spacerSize: Int = 4,
    @SerialName("display_default_icon") val displayDefaultIcon: Boolean? = null,
    @SerialName("default_icon_tints") val defaultIconTints: Colors? = null,
    val icon: HeaderButtonIcon? = null,
    val text: HeaderButtonText? = null,
    val actions: List<Action>? = null,
) {
    /**
     * Returns the decoded list when it has at least one entry. A null or empty list yields a close
     * action only when isVisible is true, so a null visibility is treated as hidden.
     */
    fun actions() : List<Action> {
        return if (actions?.isNotEmpty() == true) actions
        else {
            // A visible button without actions falls back to a close action
            if (isVisible == true) listOf(Action(ActionType.close))
            else emptyList()
        }
    }
}
