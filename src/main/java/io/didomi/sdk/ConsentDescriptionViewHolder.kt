/*
 * Binds a description list item to the holder's root view, setting its accessibility details and
 * then its text.
 */
package io.didomi.sdk

internal class ConsentDescriptionViewHolder(
    private val binding: ItemDescriptionBinding
) : ConsentListViewHolder(binding) {
    fun bindDescription(listItem: ConsentListItem.Description) {
        with(binding.root) {
            setAccessibilityDetails(this, listItem.text)
            text = listItem.text
        }
    }
}
