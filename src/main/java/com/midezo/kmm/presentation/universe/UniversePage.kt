/*
 * Serializable page of universe blocks, carrying its page number, whether another page follows, a
 * date and its items; InstantSerializer encodes the date.
 */
package com.midezo.kmm.presentation.universe

import util.dp.Entity
import com.midezo.kmm.logic.universe.UniverseBlockEntity
import java.time.Instant
import kotlinx.serialization.Serializable
import app.serialization.InstantSerializer

@Serializable
data class UniversePage(
    val page: Int,
    val hasNext: Boolean,
    @Serializable(with = InstantSerializer::class)
    val date: Instant,
    val items: List<UniverseBlockEntity>,
) : Entity
