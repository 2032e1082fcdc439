/*
 * Serializable key and label pair for a push tag, typed as an Entity.
 */
package com.midezo.kmm.logic.user

import kotlinx.serialization.Serializable
import util.dp.Entity

@Serializable
data class PushTagEntity(
    val key: String,
    val label: String
) : Entity
