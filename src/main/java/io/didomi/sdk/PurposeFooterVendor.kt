/*
 * A display-only vendor entry whose identity is its label: sdkId returns the label, id is fixed at
 * -5, and the item type marks it as a vendor button.
 */
package io.didomi.sdk

/**
 * Vendor used for display purpose only
 */
internal class PurposeFooterVendor(private val label: String) : IdentifiedSdk {
    override val id: Long = -5
    override val type: Identified.ItemType = Identified.ItemType.VendorButton
    override val sdkId: String
        get() = label

    override val isEnabled: Boolean = true

    /**
     * Equality and hashCode use only the label, so two footers with the same label count as one
     * item.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PurposeFooterVendor) return false
        if (label != other.label) return false

        return true
    }

    override fun hashCode(): Int {
        return label.hashCode()
    }

    override fun toString(): String {
        return "PurposeDisplayFooterVendor(label=$label)"
    }
}
