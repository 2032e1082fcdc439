/*
 * Shows an expandable section whose header toggles it through ClickDispatcher2 type 0.
 */
package app.audio.holder

import android.view.View
import databinding.ItemExpandableBinding
import fr.torrolix.midezo.clone.ui.audio.AudioListAdapter

class ExpandableViewHolder(
    val binding: ItemExpandableBinding,
    val expanded: Boolean
) : AudioListAdapter.AudioViewHolder(binding.root) {

    override fun bind(audioItem: AudioListAdapter.AudioItem<*>) {
        // expanded is fixed at construction, so every bind undoes any toggle made by a header
        // click.
        binding.clExpendable.visibility = if (expanded) View.VISIBLE else View.GONE
        binding.header.setOnClickListener(
            ClickDispatcher2(type = 0, target = this)
        )
    }
}
