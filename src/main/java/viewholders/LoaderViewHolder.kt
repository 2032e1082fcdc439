package viewholders

import androidx.constraintlayout.widget.ConstraintLayout
import app.kiosk.ui.PublicationAdapter

/** The row shown while issues load. */
internal class LoaderViewHolder(view: ConstraintLayout) : PublicationAdapter.ItemViewHolder(view) {
    override fun bind(item: PublicationAdapter.ListItem) = Unit
}
