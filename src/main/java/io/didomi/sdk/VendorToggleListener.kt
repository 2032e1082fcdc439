/*
 * When a vendor's toggle changes, the vendor row holder redraws with the new state first, then the
 * adapter callback receives the vendor model and that state.
 */
package io.didomi.sdk

import io.didomi.sdk.view.mobile.DidomiToggle

internal class VendorToggleListener(
        private val holder: VendorItemViewHolder2,
        private val vendor: VendorsListItem.Vendor,
        private val adapter: MobileVendorAdapter
) : DidomiToggle.OnStateChangeListener {

    override fun onStateChanged(toggle: DidomiToggle, state: DidomiToggle.State) {
        holder.bindVendorState(vendor, state)
        adapter.callback.onVendorToggled(vendor.vendor, state)
    }
}
