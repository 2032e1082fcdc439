package io.fenteno.views.presentation.models

import kotlinx.serialization.Serializable

@Serializable
sealed class ParentComponent : Component() {

    internal var components: List<Component?>? = null

    /**
     * Returns a copy without null entries, so callers cannot change the stored list; null becomes
     * empty.
     */
    fun components(): List<Component> = components?.filterNotNull() ?: listOf()
}
