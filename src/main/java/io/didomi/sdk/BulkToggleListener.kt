/*
 * When the bulk toggle changes, the footer holder redraws the bulk item with the new state first,
 * then the adapter callback receives that state.
 */
package io.didomi.sdk

import io.didomi.sdk.view.mobile.DidomiToggle

internal class BulkToggleListener(
    private val holder: VendorFooterViewHolder,
    private val bulk: VendorsListItem.Bulk,
    private val adapter: MobileVendorAdapter
) : DidomiToggle.OnStateChangeListener {

    override fun onStateChanged(toggle: DidomiToggle, state: DidomiToggle.State) {
        holder.bindBulkState(bulk, state)
        adapter.callback.onVendorBulkToggleChanged(state)
    }
}
