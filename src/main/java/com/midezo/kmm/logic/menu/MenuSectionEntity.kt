package com.midezo.kmm.logic.menu

import kotlinx.serialization.Serializable
import util.dp.Entity

/** A section of the menu: its title, its layout and its items. */
@Serializable
data class MenuSectionEntity(
    val title: String,
    val style: Layout,
    val items: List<MenuSectionItemEntity>,
) : Entity {
    /** The layout as the service names it ([value]). */
    enum class Layout(val value: String) { LIGHT("light"), DARK("dark") }
}
