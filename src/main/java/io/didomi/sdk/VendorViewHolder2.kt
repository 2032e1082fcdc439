/*
 * Binds one TV vendor row: title and status text, whether the IAB tag and status are visible,
 * accessibility details, and a click that calls the given callback.
 */
package io.didomi.sdk

import android.view.View

internal class VendorViewHolder2(
    private val binding: TvVendorItemBinding
) : BaseViewHolder(binding) {

    fun bind(vendorItem: TvVendorListItem.VendorItem, callback: () -> Unit) {
        binding.apply {
            title.text = vendorItem.title
            status.text = vendorItem.status
            // GONE, not INVISIBLE, so a hidden tag or status takes no space in the row.
            iabTag.visibility = (if (vendorItem.isIAB) View.VISIBLE else View.GONE)
            status.visibility = (if (vendorItem.hasState) View.VISIBLE else View.GONE)

            itemView.apply {
                applyAccessibility(vendorItem.accessibility)
                // Each bind sets a new listener, replacing the one from the recycled view's
                // previous item.
                setOnClickListener {
                    callback.invoke()
                }
            }
        }
    }
}
