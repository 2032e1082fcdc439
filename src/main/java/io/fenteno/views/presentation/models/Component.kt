/*
 * Base serializable UI component model holding type, focus, selection and tap-action settings,
 * with queries about its actions, its selected options and whether its style sets an explicit
 * size.
 */
package io.fenteno.views.presentation.models

import io.fenteno.ext.ActionType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class Component : Styled() {
    var type: String = ""

    var focusable: Boolean? = null

    var selected: SelectOption? = null

    // -- Actions

    // Action on tap
    @SerialName("on_tap")
    var action: Action? = null

    // Multiple actions, falling back to the single tap action when unset
    var actions: List<Action>? = null
        get() = field ?: listOfNotNull(action)

    // For when a tile is selected
    @SerialName("tile_selected_actions")
    var tileSelectedActions: List<Action> = emptyList()

    @SerialName("expand_to_fill")
    var expandToFill: Boolean? = null


    /**
     * Skips actions without a type; through the getter, a lone on_tap action still counts.
     */
    fun actionTypes(): List<ActionType> {
        return actions?.mapNotNull{ it.type } ?: emptyList()
    }

    /**
     * An explicitly empty actions list also falls back to the single tap action here.
     */
    fun actions(): List<Action> {
        return if (!actions.isNullOrEmpty()) {
            actions ?: emptyList()
        } else {
            listOfNotNull(action)
        }
    }

    fun hasAction(vararg actions: ActionType): Boolean {
        return actionTypes().intersect(actions.toSet()).isNotEmpty()
    }

    open fun hasHeight(): Boolean {
        return style().height != null || style().size != null || style().thickness != null
    }

    /**
     * Checks only the first typed action, unlike hasAction, which matches any of them.
     */
    fun hasMainAction(vararg actions: ActionType): Boolean {
        if(actionTypes().firstOrNull()?.let { actions.contains(it) } == true) return true
        return false
    }

    @OptIn(ExperimentalStdlibApi::class)
    fun hasOptionsSelected(selectId: String, options: List<String> = emptyList()): Boolean {
        // True only when the id matches and one of these holds: a non-default selection with no
        // listed options gets at least min options; any listed option is given; or a default
        // selection gets fewer than min, e.g. min 2 with one given. No selection gives false.
        this.selected?.let { selectOption ->
            return (selectOption.id == selectId && (
                    (!selectOption.default && selectOption.options.isEmpty() && options.size >= selectOption.min ||
                    selectOption.options.any { options.contains(it) } ||
                    selectOption.default && options.size < selectOption.min)
                    ))
        } ?: return false
    }

    open fun hasWidth(): Boolean {
         return style().width != null
    }
}
