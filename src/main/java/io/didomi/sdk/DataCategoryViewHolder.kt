/*
 * Binds one data category row by showing its text and applying its accessibility data, and reports
 * each tap on the row to the callback with the category's element id.
 */
package io.didomi.sdk

internal class DataCategoryViewHolder(
    private val binding: CategoryItemBinding
) : BindingViewHolder(binding) {

    fun bind(dataCategory: ListItem2.DataCategory, callback: TVVendorDetailAdapter.CategoryCallback) {
        with(binding) {
            textDataCategory.text = dataCategory.text
            itemView.applyAccessibility(dataCategory.accessibility)
            itemView.setOnClickListener {
                callback.onDataCategoryClick(dataCategory.elementId)
            }
        }
    }
}
