// Stand-ins for the consent SDK's mobile purpose-list items (not in the tree) that the tree's own
// items (PurposeDisplayItem, PurposeDisplayBulkAction ...) sit beside: the toggled item's interface,
// the category screen's header and the SDK storage disclosure row.
package io.didomi.sdk

import io.didomi.sdk.view.mobile.DidomiToggle

/** A row with a three-state toggle and what accessibility says of each state. */
internal interface DisplayItem : Identified {
    var state: DidomiToggle.State
    val accessibilityStateActionDescription: List<String>
    val accessibilityStateDescription: List<String>
    var accessibilityAnnounceState: Boolean
    val isConsented: Boolean get() = false
    override val isEnabled: Boolean get() = isConsented

    fun setAnnounceState(announceState: Boolean) {
        accessibilityAnnounceState = announceState
    }
}

internal data class PurposeDisplayCategoryHeader(val title: String, val description: String) : Identified {
    override val id: Long get() = -6L
    override val type: Identified.ItemType get() = Identified.ItemType.CategoryHeader
    override val isEnabled: Boolean get() = true
}

internal data class PurposeDisplaySdkStorageDisclosure(val text: String, val accessibilityText: String) : Identified {
    override val id: Long get() = -7L
    override val type: Identified.ItemType get() = Identified.ItemType.SdkStorageDisclosure
    override val isEnabled: Boolean get() = true
}

/** The name the list's themed holder reads the items under. */
internal typealias ListItem3 = Identified
