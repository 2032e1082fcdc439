package com.midezo.kmm.logic.article.sport

import app.serialization.InstantSerializer
import com.midezo.kmm.logic.media.PictureEntity
import java.time.Instant
import kotlinx.serialization.Serializable
import util.dp.Entity

/** A match's score board: its teams' scores, when it started, how long it paused, its status. */
@Serializable
data class ScoreBoardEntity(
    val title: String?,
    val subtitle: String?,
    val team1Score: TeamScoreEntity,
    val team2Score: TeamScoreEntity,
    @Serializable(with = InstantSerializer::class)
    val startTime: Instant?,
    /** Seconds of break. */
    val pausedTime: Int,
    val status: ScoreBoardStatus,
    val background: PictureEntity?,
) : Entity {
    val subTitle: String? get() = subtitle
    val team1: TeamScoreEntity get() = team1Score
    val team2: TeamScoreEntity get() = team2Score
    val primeTime: Instant? get() = startTime
    val breakTime: Int get() = pausedTime
    val sbStatus: ScoreBoardStatus get() = status
    val bgImage: PictureEntity? get() = background
    val date: Instant? get() = startTime
    val backgroundPicture: PictureEntity? get() = background

    /** [value] is the status as the content service writes it. */
    enum class ScoreBoardStatus(val value: String) {
        ONGOING("ongoing"),
        FINISHED("finished"),
        PAUSED("paused"),
        ENDED_AFTER_EXTRA_TIME("ended_after_extra_time"),
        POSTPONED("postponed");

        companion object
    }
}
