// Stand-in for the consent SDK's TV purpose vendors list model and row holders (not in the tree), as
// TvPurposeVendorsAdapter and VendorListItemsProvider name them: a header, the title (purpose, legal
// basis, partners count), the vendor names and a footer.
package io.didomi.sdk

internal sealed class PurposeVendorsItem(val typeId: Int) {
    val id get() = typeId.toLong()

    class Header : PurposeVendorsItem(0)
    data class Title(val title: String, val legalBasis: String, val count: String) : PurposeVendorsItem(1)
    data class Content(val list: CharSequence) : PurposeVendorsItem(2)
    class Footer : PurposeVendorsItem(100)
}

internal typealias TvPurposeVendorsViewHolder = BaseBindingViewHolder
internal typealias PlaceholderViewHolder = BindingViewHolder

internal class PurposeVendorsTitleViewHolder(private val binding: VendorAdditionalInfoTitleBinding) :
    BindingViewHolder(binding) {
    fun bindTitle(item: PurposeVendorsItem.Title) {
        binding.title.text = item.title
        binding.subtitle.text = item.legalBasis
        binding.iabTcfTag.text = item.count
    }
}
