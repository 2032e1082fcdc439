/*
 * Serializable scorer record: a player name and an optional time.
 */
package com.midezo.kmm.logic.article.sport

import kotlinx.serialization.Serializable
import util.dp.Entity

@Serializable
data class ScorerEntity(
    val playerName: String,
    val time: String?
) : Entity {
    /**
     * These are getter-only aliases with no backing fields, so serialization leaves them out.
     */
    val name: String get() = playerName
    val minutes: String? get() = time
}
