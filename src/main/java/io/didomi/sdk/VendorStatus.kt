/*
 * Pairs a vendor id and its enabled state with a listener, using value equality over all three
 * fields.
 */
package io.didomi.sdk

import io.didomi.sdk.functionalinterfaces.DidomiVendorStatusListener

/**
 * Information about a vendor and a listener to be called when the vendor's
 * consent status changes.
 */
internal class VendorStatus(
    val id: String,
    var enabled: Boolean?,
    val listener: DidomiVendorStatusListener
) {
    /**
     * The mutable enabled flag takes part in equality, so changing it changes equals and hashCode
     * for an instance already held in a hash-based collection.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VendorStatus) return false
        if (id != other.id) return false
        if (enabled != other.enabled) return false
        if (listener != other.listener) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // A null enabled contributes 0, so two nulls hash alike.
        result = 31 * result + (enabled?.hashCode() ?: 0)
        result = 31 * result + listener.hashCode()
        return result
    }

    override fun toString(): String {
        return "VendorStatusListener(id=$id, enabled=$enabled, listener=$listener)"
    }
}
