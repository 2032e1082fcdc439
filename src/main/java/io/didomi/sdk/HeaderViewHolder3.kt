package io.didomi.sdk

/**
 * Binds a header item of the consent list.
 */
internal class HeaderViewHolder3(private val binding: TvPurposeDataProcessingHeaderBinding) :
    BindingViewHolder4(binding) {

    fun bindHeader(header: BulkItemModels.AdditionalDataProcessingHeader) {
        // The binding root is itself the text view, so the header text goes straight on it.
        binding.root.text = header.text
    }
}
