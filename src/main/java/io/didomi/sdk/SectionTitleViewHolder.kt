/*
 * Shows a section title, using the item's text as both the displayed text and the accessibility
 * label.
 */
package io.didomi.sdk

internal class SectionTitleViewHolder(
    private val binding: TextViewBinding
) : BaseViewHolder2(binding) {

    fun bind(item: BulkItemModels.Section) {

        binding.root.apply {
            setAccessibilityDetails(label = item.text)
            text = item.text
        }
    }
}
