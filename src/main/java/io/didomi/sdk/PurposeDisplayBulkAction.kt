/*
 * Model for a bulk action row shown alongside purpose items, holding a label, a toggle state and
 * accessibility texts. As a DisplayItem it has a fixed identity: id is -3, type is BulkAction and
 * isEnabled is true for every instance. state and accessibilityAnnounceState are var so the row
 * can be updated in place. equals and hashCode cover the eight constructor values but leave out
 * the constant id, type and enabled flag.
 */
package io.didomi.sdk

import io.didomi.sdk.view.mobile.DidomiToggle

internal class PurposeDisplayBulkAction(
    val label: String,
    val accessibilityLabel: String?,
    val shouldHideToggle: Boolean = false,
    override var state: DidomiToggle.State,
    override val accessibilityStateActionDescription: List<String>,
    override val accessibilityStateDescription: List<String>,
    override var accessibilityAnnounceState: Boolean,
    val accessibilityAnnounceStateLabel: String?,
) : DisplayItem {
    /**
     * A single negative id shared by every instance, so any two bulk action rows report the same
     * id.
     */
    private val bulkActionId: Long = -3L
    override val id: Long
        get() = bulkActionId

    private val itemType = Identified.ItemType.BulkAction
    override val type: Identified.ItemType
        get() = itemType

    private val alwaysEnabled = true
    override val isEnabled: Boolean
        get() = alwaysEnabled

    /**
     * Leaves out id, type and isEnabled because they never differ between instances.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PurposeDisplayBulkAction) return false

        if (label != other.label) return false
        if (accessibilityLabel != other.accessibilityLabel) return false
        if (shouldHideToggle != other.shouldHideToggle) return false
        if (state != other.state) return false
        if (accessibilityStateActionDescription != other.accessibilityStateActionDescription) return false
        if (accessibilityStateDescription != other.accessibilityStateDescription) return false
        if (accessibilityAnnounceState != other.accessibilityAnnounceState) return false
        if (accessibilityAnnounceStateLabel != other.accessibilityAnnounceStateLabel) return false

        return true
    }

    /**
     * Nullable labels contribute 0; state and accessibilityAnnounceState are mutable, so changing
     * either changes the hash of an instance already stored in a hash-based collection.
     */
    override fun hashCode(): Int {
        var result = label.hashCode()
        result = 31 * result + (accessibilityLabel?.hashCode() ?: 0)
        result = 31 * result + shouldHideToggle.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + accessibilityStateActionDescription.hashCode()
        result = 31 * result + accessibilityStateDescription.hashCode()
        result = 31 * result + accessibilityAnnounceState.hashCode()
        result = 31 * result + (accessibilityAnnounceStateLabel?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PurposeDisplayBulkAction(label=$label, " +
            "accessibilityLabel=$accessibilityLabel, " +
            "shouldHideToggle=$shouldHideToggle, " +
            "state=$state, " +
            "accessibilityStateActionDescription=" + accessibilityStateActionDescription + ", " +
            "accessibilityStateDescription=" + accessibilityStateDescription + ", " +
            "accessibilityAnnounceState=" + accessibilityAnnounceState + ", " +
            "accessibilityAnnounceStateLabel=" + accessibilityAnnounceStateLabel + ")"
    }
}
