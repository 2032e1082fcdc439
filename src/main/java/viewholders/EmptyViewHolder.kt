/*
 * Fills a reused ad-content layout with the kiosk's empty label and title.
 */
package viewholders

import app.kiosk.ui.PublicationAdapter
import databinding.AdvertisingContentBinding
import fr.torrolix.midezo.clone.R

/** The row shown when there is no issue. */
internal class EmptyViewHolder(val binding: AdvertisingContentBinding) : PublicationAdapter.ItemViewHolder(binding.root) {
    /**
     * The item isn't read, so any ListItem bound here shows the same two texts.
     */
    override fun bind(item: PublicationAdapter.ListItem) {
        binding.adLabel.setText(R.string.kiosk_empty_label)
        binding.adTitle.setText(R.string.kiosk_empty_title)
    }
}
