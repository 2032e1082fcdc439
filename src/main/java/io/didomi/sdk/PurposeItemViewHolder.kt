/*
 * Binds a purpose row's title, status and accessibility, and calls onPurposeDeselected whenever
 * the whole row is clicked.
 */
package io.didomi.sdk

internal class PurposeItemViewHolder(
    private val binding: TvPurposeItemBinding,
) : BindingViewHolder(binding) {
    fun bindPurpose(purpose: BulkItemModels.Purpose, onPurposeDeselected: () -> Unit) {
        binding.titleText.text = purpose.title
        binding.statusText.text = purpose.subtitle
        binding.root.apply {
            applyAccessibility(purpose.accessibility)
            setOnClickListener { onPurposeDeselected() }
        }
    }
}
