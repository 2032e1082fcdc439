/*
 * Serializable score for one team, nesting the team and its scorers.
 */
package com.midezo.kmm.logic.article.sport

import kotlinx.serialization.Serializable
import util.dp.Entity

@Serializable
data class TeamScoreEntity(
    val team: SportTeamEntity,
    val score: String,
    val scorers: List<ScorerEntity>
) : Entity {
    /**
     * This getter-only alias returns the same list as scorers and is not serialized.
     */
    val sbScorers: List<ScorerEntity> get() = scorers
}
