/*
 * Converts a serialized sport score board into a ScoreBoardEntity. It turns blank text into null,
 * parses the times, and throws DataException when a team score or the status cannot be resolved.
 */
package com.midezo.kmm.data.topic

import com.midezo.kmm.data.article.LiveScoreBoardDTO.TeamScoreDTO
import com.midezo.kmm.data.media.PictureDTO
import com.midezo.kmm.logic.article.sport.ScoreBoardEntity
import com.midezo.kmm.logic.article.sport.TeamScoreEntity
import dates.parseInstant
import app.html.DataException
import kotlinx.serialization.Serializable
import mapper.DtoMapper
import mapper.parseOrSkip
import text.orNullIfBlank

/**
 * Both team scores must yield an entity, so a null from either team's toEntity throws
 * DataException naming TeamScoreEntity.
 */
@Serializable
data class ScoreBoardDTO(
    val title: String,
    val subtitle: String?,
    val team1Score: TeamScoreDTO,
    val team2Score: TeamScoreDTO,
    val startTime: String?,
    val pausedTime: String?,
    val status: String,
    val background: PictureDTO?,
) : DtoMapper<ScoreBoardEntity> {
    /**
     * Blank title and subtitle become null, and startTime is parsed only when it is non-null.
     * pausedTime falls back to 0 when it is null, blank or not an integer, so "90" gives 90 but
     * "1:30" gives 0.
     */
    override fun toEntity() = ScoreBoardEntity(
        title = title.orNullIfBlank(),
        subtitle = subtitle.orNullIfBlank(),
        team1Score = team1Score.toEntity()
            ?: throw DataException(this, "missing ${TeamScoreEntity::class.simpleName}"),
        team2Score = team2Score.toEntity()
            ?: throw DataException(this, "missing ${TeamScoreEntity::class.simpleName}"),
        startTime = startTime?.let(::parseInstant),
        pausedTime = pausedTime.orNullIfBlank()?.toIntOrNull() ?: 0,
        // Status is matched on its serialized value, not on the enum constant name
        status = ScoreBoardEntity.Status.values().firstOrNull { it.value == status }
            ?: throw DataException(
                ScoreBoardEntity.Status,
                "Unknown enum value ${ScoreBoardEntity.Status::class}: $status",
            ),
        background = background.parseOrSkip(),
    )
}
