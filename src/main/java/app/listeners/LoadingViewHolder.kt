/*
 * Holder for the loading row; each bind sets both texts from string resources, whatever the item
 * passed.
 */
package app.listeners

import app.databinding.ItemLoadingBinding
import app.universe.UniverseAdapter.UniverseItem
import fr.torrolix.midezo.clone.R

class LoadingViewHolder(val binding: ItemLoadingBinding) : BaseHolder(binding) {

    override fun bind(item: UniverseItem<*>) {
        binding.loadingText.text = binding.root.context.getText(R.string.feed_loading_title)
        binding.loadingText2.text = binding.root.context.getText(R.string.feed_loading_text)
    }
}
