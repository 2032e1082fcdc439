/*
 * Binds the bulk row's title and toggle, setting state with the listener detached, then
 * accessibility texts picked by state.
 */
package io.didomi.sdk

import io.didomi.sdk.view.mobile.DidomiToggle

/** Stand-in for the SDK's all-partners row holder of the mobile vendors list (from MobileVendorAdapter's and BulkToggleListener's calls). */
internal class VendorFooterViewHolder(themeProvider: ThemeProvider, private val binding: ItemVendorFooterBinding) :
    ThemedViewHolder(themeProvider, binding) {

    val state get() = binding.vendorBulkToggle.state

    fun bindBulk(bulk: VendorsListItem.Bulk, listener: DidomiToggle.OnStateChangeListener) {
        bindData(bulk)
        binding.textVendorBulkTitle.run {
            applyTheme(themeProvider.textStyles.bulkActionLabel())
            text = bulk.title
        }
        binding.vendorBulkToggle.run {
            setCallback(null)
            hasMiddleState = bulk.hasMiddleState
            state = bulk.state
            setCallback(listener)
        }
        bindBulkState(bulk, bulk.state)
    }

    fun bindBulkState(bulk: VendorsListItem.Bulk, state: DidomiToggle.State) {
        bulk.state = state
        itemView.setAccessibilityDetails(
            bulk.accessibilityLabel,
            bulk.accessibilityActionDescription[state.ordinal],
            bulk.accessibilityStateDescription[state.ordinal],
            role = AccessibilityRole.SWITCH
        )
    }
}
