// Stand-ins for the consent SDK's mobile purpose-list items (not in the tree) that the tree's own
// items (PurposeDisplayItem, PurposeDisplayBulkAction ...) sit beside: the category screen's header
// and the SDK storage disclosure row.
package io.didomi.sdk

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

