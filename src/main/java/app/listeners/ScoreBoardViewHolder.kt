/*
 * Binds a score board item. It formats the match date and time into a label, maps the match status
 * to a text, and loads the background and both team logos. Each image is handed to an
 * ImagePictureTask posted to its view. A missing picture clears that view, so a recycled row does
 * not keep the previous match's image.
 */
package app.listeners

import android.content.Context
import app.common.DateFormats
import app.databinding.ItemScoreBoardBinding
import app.imagetasks.ImagePictureTask
import app.text.WordFormatter
import app.universe.UniverseAdapter.UniverseItem
import com.midezo.kmm.logic.universe.UniverseBlockEntity
import fr.torrolix.midezo.clone.R
import java.text.SimpleDateFormat

class ScoreBoardViewHolder(
    val context: Context,
    val binding: ItemScoreBoardBinding,
) : BaseHolder(binding) {

    override fun bind(item: UniverseItem<*>) {
        if (item is UniverseItem.ScoreBoardItem) {
            val subBlock = item.entity as UniverseBlockEntity.ScoreBoard
            val scoreBoard = subBlock.scoreBoard
            with(binding) {
                // The date string is split on spaces, and each word passes through WordFormatter
                // before the words are joined again. A null date gives an empty date and an empty
                // time.
                val date = scoreBoard.date
                    ?.let { DateFormats.format(it, DateFormats.dateFormat.value as SimpleDateFormat) }
                    ?.split(" ")
                    ?.joinToString(" ", transform = WordFormatter(0))
                    ?: ""
                val time = scoreBoard.date
                    ?.let { DateFormats.format(it, DateFormats.timeFormat.value as SimpleDateFormat) }
                    ?: ""

                matchLabel.text = context.getString(R.string.feed_score_board_label, date, time)
                // Ordinal 2 has no text and, like any ordinal above 4, shows an empty status.
                matchStatus.text = when (scoreBoard.status.ordinal) {
                    0 -> context.getString(R.string.feed_score_board_ongoing)
                    1 -> context.getString(R.string.feed_score_board_finished)
                    3 -> context.getString(R.string.feed_score_board_extra_time)
                    4 -> context.getString(R.string.feed_score_board_postponed)
                    else -> ""
                }

                val backgroundPicture = scoreBoard.backgroundPicture
                if (backgroundPicture != null) {
                    // Kind 2 of the task is used for the container background, and kind 3 for the
                    // team logos.
                    container1.post(ImagePictureTask(2, container1, backgroundPicture))
                } else {
                    container1.background = null
                }

                val team1Logo = scoreBoard.team1.team.picture
                if (team1Logo != null) {
                    team1Picture.post(ImagePictureTask(3, team1Picture, team1Logo))
                } else {
                    team1Picture.setImageBitmap(null)
                }

                val team2Logo = scoreBoard.team2.team.picture
                if (team2Logo != null) {
                    team2Picture.post(ImagePictureTask(3, team2Picture, team2Logo))
                } else {
                    team2Picture.setImageBitmap(null)
                }
            }
        }
    }
}
