/*
 * Serializable UI model that pairs a string key with a boolean value.
 */
package com.midezo.kmm.presentation

import kotlinx.serialization.Serializable
import model.UiModel

@Serializable
data class KeyBoolean(
    val key: String,
    val value: Boolean
) : UiModel
