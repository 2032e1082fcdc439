/*
 * A serializable pair of a link's display text and its URL.
 */
package fr.torrolix.midezo.clone.iaudio.core.entities

import kotlinx.serialization.Serializable

@Serializable
data class LinkEntity(
        val text: String,
        val url: String,
)
