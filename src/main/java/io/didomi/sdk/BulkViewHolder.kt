/*
 * Binds a bulk-toggle row on TV to a BulkItemModels.Bulk.
 */
package io.didomi.sdk

internal class BulkViewHolder(
    private val binding: TvPurposeBulkHolderBinding
) : BindingViewHolder(binding) {

    fun bind(
        bulk: BulkItemModels.Bulk,
        callback: (Boolean) -> Unit
    ) {
        binding.titleText.text = bulk.title
        binding.statusText.text = bulk.status

        itemView.applyAccessibility(bulk.accessibility)

        // The callback gets the opposite of the current isChecked value. The holder changes no
        // state itself.
        itemView.setOnClickListener { callback.invoke(!bulk.isChecked) }
    }
}
