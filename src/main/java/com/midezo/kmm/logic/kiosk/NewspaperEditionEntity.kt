/*
 * Serializable newspaper edition with an id, a display name and a default flag that starts false.
 */
package com.midezo.kmm.logic.kiosk

import app.kiosk.BaseKioskEntity
import kotlinx.serialization.Serializable

@Serializable
data class NewspaperEditionEntity(
    val id: String,
    val name: String,
    val default: Boolean = false
): BaseKioskEntity()
