package io.didomi.sdk

/**
 * Generic information that is needed for every single item to identify it.
 */
internal interface Identified {
    val id: Long

    val type: ItemType

    val isEnabled: Boolean

    /**
     * Each Identified item reports exactly one of these kinds through type.
     */
    enum class ItemType {
        AdditionalDataProcessing, BulkAction, Category, CategoryHeader, Header, Purpose, VendorButton, SdkStorageDisclosure
    }
}
