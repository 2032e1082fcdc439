package io.fenteno.views.presentation.models

import kotlinx.serialization.Serializable

@Serializable
internal sealed class ParentComponent : Component() {

    internal var components: List<Component?>? = null

    /**
     * Returns a copy, so callers cannot change the stored list; null becomes empty.
     */
    fun components(): List<Component?> = components?.toList() ?: listOf()
}
