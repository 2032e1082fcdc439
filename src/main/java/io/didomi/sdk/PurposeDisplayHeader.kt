package io.didomi.sdk

import android.text.Spanned

/**
 * The element that corresponds to the header of a purpose in the list
 *
 * @property label: the purpose label
 * @property privacyPolicyLabel: the privacy policy label
 * @property privacyPolicyAccessibilityAction: the accessibility action
 * @property privacyPolicyURL: the privacy policy URL
 */
internal class PurposeDisplayHeader(
    val label: Spanned,
    val privacyPolicyLabel: Spanned?,
    val privacyPolicyAccessibilityAction: String?,
    val privacyPolicyURL: String
) : Identified {
    /**
     * Every header has the fixed id -2, so two headers differ only through equals.
     */
    override val id: Long = -2
    override val type: Identified.ItemType = Identified.ItemType.Header
    override val isEnabled: Boolean = true

    /**
     * Value equality over all four properties, so separately built but identical headers compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PurposeDisplayHeader) return false

        if (label != other.label) return false
        if (privacyPolicyLabel != other.privacyPolicyLabel) return false
        if (privacyPolicyAccessibilityAction != other.privacyPolicyAccessibilityAction) return false
        return privacyPolicyURL == other.privacyPolicyURL
    }

    /**
     * Matches equals: a 31-multiplier hash over the same properties, where a null counts as 0.
     */
    override fun hashCode(): Int {
        var result = label.hashCode()
        result = 31 * result + (privacyPolicyLabel?.hashCode() ?: 0)
        result = 31 * result + (privacyPolicyAccessibilityAction?.hashCode() ?: 0)
        result = 31 * result + privacyPolicyURL.hashCode()
        return result
    }

    override fun toString(): String {
        return "PurposeDisplayHeader(label=$label, privacyPolicyLabel=$privacyPolicyLabel, " +
            "privacyPolicyAccessibilityAction=$privacyPolicyAccessibilityAction, privacyPolicyURL=$privacyPolicyURL)"
    }
}
