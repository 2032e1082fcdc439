// Stand-in for the consent SDK's purposes-list item types (not in the tree): ListItem3 is a row of
// the purposes list (its id, its kind, whether it has consent), named PurposeListItem and
// PurposeDisplay by other callers; DisplayItem is a row with a consent toggle and the state its
// accessibility texts announce.
package io.didomi.sdk

import io.didomi.sdk.view.mobile.DidomiToggle

internal interface ListItem3 {
    val id: Long
    val type: ItemType
    val isEnabled: Boolean

    enum class ItemType {
        Header, CategoryHeader, BulkAction, Purpose, Category, AdditionalDataProcessing, SdkStorageDisclosure, VendorButton
    }
}

internal typealias PurposeListItem = ListItem3

internal typealias PurposeDisplay = ListItem3

internal interface DisplayItem : ListItem3 {
    var state: DidomiToggle.State
    val accessibilityStateActionDescription: List<String>
    val accessibilityStateDescription: List<String>
    var accessibilityAnnounceState: Boolean
    /** Whether the item itself has consent (a bulk action has none of its own). */
    val isConsented: Boolean get() = false

    /** A toggle row has consent when its item does. */
    override val isEnabled: Boolean get() = isConsented

    fun setAnnounceState(announce: Boolean) {
        accessibilityAnnounceState = announce
    }
}
