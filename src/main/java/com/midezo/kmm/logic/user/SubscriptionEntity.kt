/*
 * Serializable subscription record with an expiration instant, a label and three feature flags.
 * The Instant needs InstantSerializer because kotlinx.serialization has no built-in serializer for
 * java.time.Instant.
 */
package com.midezo.kmm.logic.user

import app.serialization.InstantSerializer
import java.time.Instant
import kotlinx.serialization.Serializable
import util.dp.Entity

@Serializable
data class SubscriptionEntity(
    @Serializable(with = InstantSerializer::class)
    val expiration: Instant,
    val label: String,
    val games: Boolean,
    val kiosk: Boolean,
    val content: Boolean
) : Entity
