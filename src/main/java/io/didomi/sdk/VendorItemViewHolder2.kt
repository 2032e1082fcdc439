/*
 * Binds one VendorsListItem.Vendor into an item view: its name, an optional details icon, a
 * DidomiToggle and the accessibility labels. Detailed info is fetched through a callback only when
 * the item has none yet, and it is cached on the item for later binds. Separate methods announce a
 * state change and install click listeners. Both setClickListener and updateToggleClickable depend
 * on isMostlyOnScreen: when it is true, a tap on the row triggers the bulk toggle and the toggle
 * itself stops taking clicks.
 */
package io.didomi.sdk

import android.view.View
import io.didomi.sdk.view.mobile.DidomiToggle

internal class VendorItemViewHolder2(
    themeProvider: ThemeProvider, private val binding: ItemVendorBinding
) : ThemedViewHolder(themeProvider, binding) {

    fun bindVendor(
        vendorItem: VendorsListItem.Vendor,
        listener: DidomiToggle.OnStateChangeListener,
        onDetailedInfoExpected: () -> VendorsListItem.Vendor.DetailedInfo
    ) {
        // Bind the data to the layout
        bindData(vendorItem)

        // Bind details, fetch them if needed
        val detailedInfo = vendorItem.detailedInfo ?: onDetailedInfoExpected().also {
            // Caching the fetched info on the item means onDetailedInfoExpected runs at most once
            // per item instance.
            vendorItem.detailedInfo = it
        }

        // Try to show details icon when needed
        if (vendorItem.canShowDetails) {
            // The icon is tinted with the theme's primary color and shown only when details can be
            // opened.
            binding.imageVendorItem.setColorFilter(themeProvider.primaryColor())
            binding.imageVendorItem.visibility = View.VISIBLE
        } else {
            binding.imageVendorItem.visibility = View.GONE
        }

        // Vendor name
        binding.textVendorName.run {
            TextStyler.applyTheme(this, themeProvider.vendorTheme().textTheme())
            text = detailedInfo.title
        }

        // Vendor toggle
        binding.vendorToggle.run {
            // Animation stays off while the state is assigned, so a recycled view does not animate
            // from its previous vendor's state; it is switched back on in the next frame.
            animate = false
            // Always reset callback
            setCallback(null)

            val vendorState = detailedInfo.state
            // A vendor with no state gets no toggle, and no listener is attached.
            if (vendorState == null) {
                visibility = View.GONE
            } else {
                hasMiddleState = detailedInfo.hasMiddleState
                state = vendorState
                setAccessibilityDetails(
                    label = detailedInfo.accessibilityTitle,
                    description = vendorItem.accessibilityStateActionDescription[state.ordinal],
                    stateDescription = vendorItem.accessibilityStateDescription[state.ordinal],
                    collectionItemPosition = vendorItem.position
                )
                this.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                visibility = View.VISIBLE
                // The listener is attached only after the state is set, so the assignment above
                // runs with no callback attached.
                setCallback(listener)
                post { animate = true }
            }
        }

        // Accessibility details of the whole item
        itemView.setAccessibilityDetails(
            label = detailedInfo.accessibilityTitle,
            description = vendorItem.accessibilityActionDescription,
            announceState = false,
            collectionItemPosition = vendorItem.position,
            role = if (vendorItem.canShowDetails) AccessibilityRole.BUTTON else null
        )
    }

    fun bindVendorState(vendorItem: VendorsListItem.Vendor, state: DidomiToggle.State) {
        // Forces an announcement of the vendor's title together with the description of the given
        // state.
        itemView.forceAnnounceForAccessibility(
            vendorItem.detailedInfo?.accessibilityTitle, vendorItem.accessibilityStateDescription[state.ordinal]
        )
    }

    /**
     * Assigns a click listener on the vendor item when its details can be shown and sets the isClickable attribute
     * @param vendorItem the vendor item
     * @param callback the callback listener
     */
    fun bindClickListener(vendorItem: VendorsListItem.Vendor, callback: MobileVendorAdapter.MobileVendorCallback) {
        if (vendorItem.canShowDetails) {
            itemView.setOnClickListener { callback.onVendorClicked(vendorItem.vendor) }
            itemView.isClickable = true
        } else {
            itemView.setOnClickListener(null)
            itemView.isClickable = false
        }
    }

    fun setClickListener(vendorItem: VendorsListItem.Vendor, callback: MobileVendorAdapter.MobileVendorCallback) {
        // When the row is mostly on screen, a tap triggers the bulk toggle; otherwise it opens
        // details, if allowed.
        itemView.setOnClickListener {
            if (isMostlyOnScreen()) {
                callback.onVendorBulkToggleChanged()
            } else if (vendorItem.canShowDetails) {
                callback.onVendorClicked(vendorItem.vendor)
            }
        }
    }

    fun updateToggleClickable() {
        // This is the inverse of the check in setClickListener: the toggle takes clicks only when
        // the row is not mostly on screen.
        binding.vendorToggle.isClickable = !isMostlyOnScreen()
    }
}
