/*
 * Converts a deserialized menu section into a MenuSectionEntity. It throws DataException when the
 * title sanitizes to null or when no item maps. The layout string is matched against each Layout
 * entry's value, and each item converts through its own toEntity.
 */
package com.midezo.kmm.data.menu

import com.midezo.kmm.logic.menu.MenuSectionEntity
import com.midezo.kmm.logic.menu.MenuSectionItemEntity
import app.html.DataException
import kotlinx.serialization.Serializable
import logging.Logger
import logging.Log as defaultLogger
import mapping.DtoMapper
import strings.nullIfBlank as sanitized

@Serializable
data class MenuSectionDTO(
    val title: String? = null,
    val layout: String? = null,
    val items: List<MenuSectionItemDTO>? = null,
) : DtoMapper<MenuSectionEntity> {
    /**
     * Constructor arguments are evaluated in order, so a missing title throws before any layout
     * warning is logged or any item is mapped.
     */
    override fun toEntity(): MenuSectionEntity = MenuSectionEntity(
        title.sanitized() ?: throw DataException(this, "missing title"),
        // Unknown layout values fall back to LIGHT
        MenuSectionEntity.Layout.values().firstOrNull { it.value == layout }
            ?: MenuSectionEntity.Layout.LIGHT.also { default ->
                defaultLogger.warn(
                    "Unknown enum value ${MenuSectionEntity.Layout::class}: $layout ; set default value $default"
                )
            },
        // Items that fail to map are logged and skipped
        items.orEmpty().mapNotNull {
            try {
                it.toEntity()
            } catch (e: Throwable) {
                Logger.d("Fail to parse ${MenuSectionItemEntity::class.simpleName} (skipped)", e)
                // Returning null drops this item. If every item fails (for example, two of two),
                // the empty list becomes null and the section throws.
                null
            }
        }.takeIf { it.isNotEmpty() }
            ?: throw DataException(this, "no available item in this section")
    )
}
