/*
 * Turns a serialized live score board payload into a ScoreBoardEntity, checking required data on
 * the way. The top-level toEntity maps each TeamScoreDTO, which in turn maps its TeamDTO and each
 * ScorerDTO. Blank strings are treated as absent through blankToNull. A missing team, team name,
 * player name or status throws DataException, while a picture or scorer that fails to map is
 * logged and dropped.
 */
package com.midezo.kmm.data.article

import app.html.DataException
import dates.parseInstant
import com.midezo.kmm.data.media.PictureDTO
import com.midezo.kmm.logic.article.sport.ScoreBoardEntity
import com.midezo.kmm.logic.article.sport.ScorerEntity
import com.midezo.kmm.logic.article.sport.SportTeamEntity
import com.midezo.kmm.logic.article.sport.TeamScoreEntity
import com.midezo.kmm.logic.media.PictureEntity
import mapper.DtoMapper
import strings.blankToNull
import kotlinx.serialization.Serializable
import util.dp.Entity
import logging.Logger

@Serializable
data class LiveScoreBoardDTO(
    val title: String? = null,
    val subtitle: String? = null,

    val team1Score: TeamScoreDTO? = null,
    val team2Score: TeamScoreDTO? = null,

    val startTime: String? = null,
    val pausedTime: String? = null,
    val status: String? = null,
    val background: PictureDTO? = null,
) : DtoMapper<Entity> {

    @Serializable
    data class TeamScoreDTO(
        val team: TeamDTO? = null,
        val score: String? = null,
        val scorers: List<ScorerDTO>? = null,
    ) : DtoMapper<Entity>
    {
        @Serializable
        data class ScorerDTO(
            val playerName: String? = null,
            val time: String? = null,
        ) : DtoMapper<Entity> {

            /**
             * A blank or null player name throws, which the enclosing team mapper catches to skip
             * that scorer; a blank time becomes null.
             */
            override fun toEntity(): Entity {
                return ScorerEntity(
                    playerName = playerName.blankToNull()
                        ?: throw DataException(this, "missing player name"),
                    time = time.blankToNull()
                )
            }
        }

        @Serializable
        data class TeamDTO(
            val name: String? = null,
            val shortname: String? = null,
            val picture: PictureDTO? = null,
        ) : DtoMapper<SportTeamEntity> {

            /**
             * The name falls back to shortname, so name "" with shortname "PSG" gives name "PSG"
             * and shortname "PSG". A picture that fails to map is logged and left null.
             */
            override fun toEntity(): SportTeamEntity {
                return SportTeamEntity(
                    name = name.blankToNull() ?: shortname.blankToNull()
                    ?: throw DataException(this, "missing team name"),
                    shortname = shortname.blankToNull(),
                    picture = picture?.runCatching { toEntity() }
                        ?.onFailure { Logger.d("Fail to parse ${PictureEntity::class.simpleName} (skipped)", it) }
                        ?.getOrNull() as PictureEntity?
                )
            }
        }

        /**
         * A missing team throws and fails the whole board, but a blank score is logged and shown
         * as "0".
         */
        override fun toEntity(): Entity {
            val team = team?.toEntity() ?: throw DataException(this, "missing team")
            val score = score.blankToNull()
                ?: let {
                    Logger.d(
                        "No score defined : display \"0\" instead",
                        cause = DataException(this, "missing score")
                    )
                    "0"
                }

            return TeamScoreEntity(
                team = team,
                score = score,
                scorers = scorers
                    ?.mapNotNull {
                        // Each scorer that throws yields null and is removed by mapNotNull; a null
                        // scorers list becomes an empty list.
                        it.runCatching { toEntity() as ScorerEntity }
                            .onFailure { Logger.d("Fail to parse ${ScorerEntity::class.simpleName} (skipped)", it) }
                            .getOrNull()
                    }.orEmpty()
            )
        }
    }

    override fun toEntity(): Entity {
        val title = title.blankToNull()
        val subtitle = subtitle.blankToNull()

        // The nested toEntity is declared to return Entity, so the result is cast; a missing team
        // score throws before any cast.
        val team1Score = (team1Score?.toEntity()
            ?: throw DataException(this, "missing ${TeamScoreEntity::class.simpleName}")) as TeamScoreEntity
        val team2Score = (team2Score?.toEntity()
            ?: throw DataException(this, "missing ${TeamScoreEntity::class.simpleName}")) as TeamScoreEntity

        val startTime = startTime?.parseInstant()
        // A missing or non-numeric value falls back to 0, so "12" gives 12 and "abc" gives 0.
        val pausedTime = pausedTime.blankToNull()?.toIntOrNull() ?: 0
        // Status is matched against each enum's value field. A non-null value with no match throws
        // an unknown-value error, and a null status throws "missing status".
        val status = status?.let {
            ScoreBoardEntity.ScoreBoardStatus.values().firstOrNull { type -> type.value == status }
                ?: throw DataException(
                    ScoreBoardEntity.ScoreBoardStatus,
                    "Unknown enum value ${ScoreBoardEntity.ScoreBoardStatus::class}: $status"
                )
        } ?: throw DataException(this, "missing status")

        // Only the background picture is optional on failure: it is logged and replaced by null
        // instead of failing the board.
        return ScoreBoardEntity(
            title = title,
            subtitle = subtitle,
            team1Score = team1Score,
            team2Score = team2Score,
            startTime = startTime,
            pausedTime = pausedTime,
            status = status,
            background = background?.runCatching { toEntity() }
                ?.onFailure { Logger.d("Fail to parse ${PictureEntity::class.simpleName} (skipped)", it) }
                ?.getOrNull() as PictureEntity?
        )
    }
}
