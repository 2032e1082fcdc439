/*
 * Fills a scoreboard block with the background, the live or status label, the title, subtitle,
 * scores, elapsed minutes, team logos, team names and scorer lists. Images load through picture
 * tasks posted to each view, and a missing picture clears the old image so a recycled holder shows
 * nothing stale. Live means ONGOING or PAUSED: the live label and minute counter show and the
 * status label hides, and the reverse for any other status.
 */
package app.article.blocks

import android.widget.TextView
import androidx.core.view.isVisible
import app.imagetasks.ImagePictureTask
import app.views.ScoreBoardViews
import app.viewtasks.ViewPictureTask
import article.adapter.ArticleBlockAdapter.BlockItem
import com.midezo.kmm.logic.article.sport.ScoreBoardEntity
import com.midezo.kmm.logic.article.sport.ScorerEntity
import fr.torrolix.midezo.clone.R
import java.time.Instant

class ScoreBoardBinder(
    private val views: ScoreBoardViews
) : BlockViewHolder(views) {

    override fun bind(item: BlockItem<*>) {
        val scoreBoardItem = (item as? BlockItem.ScoreBoardItem) ?: return
        val articleScoreBoard = scoreBoardItem.data ?: return
        val scoreBoard = articleScoreBoard.sb

        val backgroundImage = scoreBoard.bgImage
        if (backgroundImage != null) {
            val root = views.root
            root.post(ViewPictureTask(2, root, backgroundImage))
        } else {
            views.root.background = null
        }

        // live display
        val showLive = scoreBoard.sbStatus in
                listOf(ScoreBoardEntity.ScoreBoardStatus.ONGOING, ScoreBoardEntity.ScoreBoardStatus.PAUSED)
        views.liveImage.isVisible = showLive
        // The label is picked by the status's enum ordinal, not its name, so reordering
        // ScoreBoardStatus changes which text appears; ordinal 2 gets the break text.
        views.liveImage.setText(
            when (scoreBoard.sbStatus.ordinal) {
                2 -> R.string.score_board_break
                else -> R.string.score_board_live
            }
        )
        // status display
        views.status.isVisible = !showLive
        // This is also picked by ordinal: 0 shows break, 4 shows postponed, and any other ordinal
        // shows full time.
        views.status.setText(
            when (scoreBoard.sbStatus.ordinal) {
                0 -> R.string.score_board_break
                4 -> R.string.score_board_postponed
                else -> R.string.score_board_full_time
            }
        )
        // time
        views.time.isVisible = showLive
        views.title.text = scoreBoard.title
        // A null, empty or whitespace-only title hides the view.
        views.title.isVisible = !scoreBoard.title.isNullOrBlank()
        // sub title
        views.subTitle.text = scoreBoard.subTitle
        views.subTitle.isVisible = !scoreBoard.subTitle.isNullOrBlank()
        // team1 score
        views.team1Score.text = scoreBoard.team1.score
        // team2 score
        views.team2Score.text = scoreBoard.team2.score

        // time
        var minutesTenPrimeTime = ""
        // Minutes are now minus kickoff minus break, floored. For example, a kickoff 3000 s ago
        // with breakTime 900 gives 2100 s, shown as 35'. Without primeTime the text is just the
        // apostrophe.
        scoreBoard.primeTime?.let { primeTime ->
            val minuteElapsed = Instant.now().minusMillis(primeTime.toEpochMilli())
            // breakTime counts seconds, and null means no break is subtracted.
            val breakTime = scoreBoard.breakTime?.let { (it * 1000L) } ?: 0L
            minutesTenPrimeTime = (minuteElapsed.minusMillis(breakTime).epochSecond / 60)
                .toInt().toString()
        }
        views.time.text = minutesTenPrimeTime + "'"
        // This replaces the visibility set above; the time is shown only while the match is live.
        views.time.isVisible =
            showLive

        // team logos
        val team1Picture = scoreBoard.team1.team.picture
        if (team1Picture != null) {
            views.team1Logo.post(ImagePictureTask(3, views.team1Logo, team1Picture))
        } else {
            views.team1Logo.setImageBitmap(null)
        }
        val team2Picture = scoreBoard.team2.team.picture
        if (team2Picture != null) {
            views.team2Logo.post(ImagePictureTask(3, views.team2Logo, team2Picture))
        } else {
            views.team2Logo.setImageBitmap(null)
        }
        views.team1Name.text = scoreBoard.team1.team.name
        views.team2Name.text = scoreBoard.team2.team.name

        setScorers(views.team1Scorers, scoreBoard.team1.sbScorers)
        setScorers(views.team2Scorers, scoreBoard.team2.sbScorers)
    }

    companion object {

        @JvmStatic
        fun setScorers(textView: TextView, scorers: List<ScorerEntity>) {
            // Joins scorers one per line as minutes' - name, so minutes 12 and 80 give two lines
            // starting 12' and 80'; an empty list clears the text.
            val scorersText = StringBuilder()
            for (scorer in scorers) {
                if (scorersText.isNotEmpty()) {
                    scorersText.append("\n")
                }
                scorersText.append("${scorer.minutes}' - ${scorer.name}")
            }
            textView.text = scorersText.toString()
        }
    }
}
