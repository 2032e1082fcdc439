// Stand-in for two of the consent SDK's TV list holders that no registry serves: the purposes list's
// description row and the purpose's additional info "vendors count" row.
package io.didomi.sdk

internal class DescriptionViewHolder2(private val binding: TvPurposeDescriptionBinding) : BaseBindingViewHolder(binding) {
    fun bindDescription(description: BulkItemModels.Description) {
        binding.root.setAccessibilityDetails(description.text)
        binding.root.text = description.text
    }
}

/** Its button opens the vendors of the row's legal basis; focus scrolls the list to the row. */
internal class VendorsCountViewHolder(private val binding: PurposeAdditionalInfoVendorsCountBinding) : BaseBindingViewHolder(binding) {
    fun bind(callback: AdditionalInfoAdapter.AdapterCallback, position: Int, item: DetailItem.VendorsCount) {
        binding.title.text = item.title
        binding.button.text = item.text
        binding.button.applyAccessibility(item.accessibility)
        binding.button.setOnClickListener { callback.onListTypeSelected(item.type) }
        binding.button.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) callback.onItemClicked(position) }
    }
}
