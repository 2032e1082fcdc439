/*
 * Inflates two feed cells, a match's score board and a town's title, and hands their child views
 * to the holders named in each class comment. Children are found with plain findViewById, not a
 * checked helper. Because each result goes into a non-null constructor parameter, a layout missing
 * an id fails when the binding is built, without naming the id.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import fr.torrolix.midezo.clone.R

/** Binding of feed_item_score_board: a match's board in a topic's feed (ScoreBoardViewHolder). */
class ItemScoreBoardBinding(
    private val rootView: View, val container1: View, val matchLabel: TextView, val matchStatus: TextView,
    val team1Picture: ImageView, val team2Picture: ImageView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): ItemScoreBoardBinding {
            // The layout is inflated unattached, so the root takes the parent's layout params, and
            // it is added only when attachToParent asks for it.
            val root = inflater.inflate(R.layout.feed_item_score_board, parent, false).also { if (attachToParent) parent.addView(it) }
            // Arguments follow the constructor's order: container, label, status, then team 1 and
            // team 2 pictures.
            return ItemScoreBoardBinding(
                root, root.findViewById(R.id.feedScoreBoardContainer), root.findViewById(R.id.feedScoreBoardLabel),
                root.findViewById(R.id.feedScoreBoardStatus), root.findViewById(R.id.feedScoreBoardTeam1), root.findViewById(R.id.feedScoreBoardTeam2),
            )
        }
    }
}

/** Binding of feed_item_city_title: a town's title and the button to choose the town (CityViewHolder). */
class ItemUniverseCityTitleBinding(private val rootView: View, val cityTitle: TextView, val citiesButton: View) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): ItemUniverseCityTitleBinding {
            // Same inflate-then-maybe-attach order as the score board.
            val root = inflater.inflate(R.layout.feed_item_city_title, parent, false).also { if (attachToParent) parent.addView(it) }
            // The button is typed as a plain View, so any view type with id feedCitiesButton fits.
            return ItemUniverseCityTitleBinding(root, root.findViewById(R.id.feedCityTitle), root.findViewById(R.id.feedCitiesButton))
        }
    }
}
