package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import fr.torrolix.midezo.clone.R

/** The article_block_sponsor layout: a DEFAULT sponsor's logo and name. */
class SponsorBinding(
    private val rootView: ConstraintLayout,
    val logo: ImageView,
    val caption: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        /** The menu's row above the results while a search runs (menu_search_header, its logo hidden). */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): SponsorBinding {
            val root = inflater.inflate(R.layout.menu_search_header, parent, false) as ConstraintLayout
            return SponsorBinding(root, root.findViewById(R.id.article_block_sponsor_logo), root.findViewById(R.id.article_block_sponsor_name))
        }
    }
}
