/*
 * Binds a category's title and subtitle into the purpose item layout, applies its accessibility
 * data to the root view, and runs the callback on each tap.
 */
package io.didomi.sdk

/**
 * A view holder for a category item
 */
internal class CategoryViewHolder(private val binding: TvPurposeItemBinding) :
    BindingViewHolder(binding) {

    fun bind(category: BulkItemModels.Category, callback: () -> Unit) {
        binding.titleText.setText(category.title)
        binding.statusText.setText(category.subtitle)

        binding.root.apply {
            applyAccessibility(category.accessibility)
            setOnClickListener { callback() }
        }
    }
}
