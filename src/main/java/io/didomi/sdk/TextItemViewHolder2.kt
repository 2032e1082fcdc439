package io.didomi.sdk

internal class TextItemViewHolder2(private val binding: TextItemBinding) :
    BindingViewHolder(binding) {
    /**
     * Binds only the content's list text to the root view.
     */
    fun bind(content: ListItem.Content) {
        binding.root.text = content.list
    }
}
