/*
 * Maps ComponentState value strings to styles and resolves the current state's style, falling back
 * to the normal entry and then to DefaultStyle.
 */
package io.fenteno.views.presentation.models

import io.fenteno.ext.ComponentState
import kotlinx.serialization.Serializable

@Serializable
abstract class Styled {

    var styles: Map<String, Style>? = null
    var state: ComponentState = ComponentState.normal

    open fun defaultStyle(): Style {
        return styles?.get(ComponentState.normal.value) ?: DefaultStyle()
    }

    fun hasState(state: ComponentState): Boolean {
        return styles?.get(state.value) != null
    }

    open fun style(): Style {
        // Subclass overrides of defaultStyle also change this fallback.
        return styles?.get(state.value) ?: defaultStyle()
    }
}
