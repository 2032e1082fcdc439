/*
 * A list entry for the additional data processing section, with a fixed id of -4, the
 * AdditionalDataProcessing type and always enabled, holding each processing's display name with
 * its consent item.
 */
package io.didomi.sdk

internal data class PurposeDisplayAdditionalDataProcessing(
    val sectionDescription: String,
    val dataProcessingAccessibilityAction: String,
    val dataProcessingList: List<DataProcessingItem>
) : Identified {
    override val id: Long
        get() = -4L

    override val type: Identified.ItemType
        get() = Identified.ItemType.AdditionalDataProcessing

    override val isEnabled: Boolean
        get() = true

    data class DataProcessingItem(
        val name: CharSequence,
        val dataProcessing: ConsentItem
    )
}
