/*
 * Groups the score board's views under one ConstraintLayout root. These are a background image,
 * liveImage, title, subtitle, status and time, plus a logo, name, score and scorers view for each
 * side, kept as parallel team1 and team2 fields.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** The article_block_score_board layout: a match's teams, scores and scorers. */
class ScoreBoardBinding(
    private val rootView: ConstraintLayout,
    val backgroundImage: ImageView,
    val liveImage: TextView,
    val subTitle: TextView,
    val status: TextView,
    val team1Logo: ImageView,
    val team1Name: TextView,
    val team1Score: TextView,
    val team1Scorers: TextView,
    val team2Logo: ImageView,
    val team2Name: TextView,
    val team2Score: TextView,
    val team2Scorers: TextView,
    val time: TextView,
    val title: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
