/*
 * Holds enabled and disabled ID sets for purposes and vendors, each split into consent and
 * legitimate interest, along with an event flag, an event action and a TCF string.
 * fromSyncConsents turns a sync response into this shape. It converts each list into a set and
 * replaces each missing group or list with an empty set, so callers built through it never see
 * null sets.
 */
package io.didomi.sdk

import io.didomi.sdk.user.sync.model.ResponseConsents

internal data class UserStatusParameters(
    val enabledConsentPurposeIds: Set<String>? = emptySet(),
    val disabledConsentPurposeIds: Set<String>? = emptySet(),
    val enabledLIPurposeIds: Set<String>? = emptySet(),
    val disabledLIPurposeIds: Set<String>? = emptySet(),
    val enabledConsentVendorIds: Set<String>? = emptySet(),
    val disabledConsentVendorIds: Set<String>? = emptySet(),
    val enabledLIVendorIds: Set<String>? = emptySet(),
    val disabledLIVendorIds: Set<String>? = emptySet(),
    val sendAPIEvent: Boolean = false,
    val eventAction: String? = null,
    val tcfCs: String? = null
) {
    companion object {
        /**
         * Duplicates collapse in toSet; for example, enabled ["a", "a", "b"] becomes {a, b}.
         * sendAPIEvent and eventAction keep their defaults, false and null, in both branches.
         */
        fun fromSyncConsents(syncConsents: ResponseConsents?, tcfCs: String?): UserStatusParameters {
            return if (syncConsents != null) {
                UserStatusParameters(
                    syncConsents.consentPurposes?.enabled?.toSet() ?: emptySet(),
                    syncConsents.consentPurposes?.disabled?.toSet() ?: emptySet(),
                    syncConsents.liPurposes?.enabled?.toSet() ?: emptySet(),
                    syncConsents.liPurposes?.disabled?.toSet() ?: emptySet(),
                    syncConsents.consentVendors?.enabled?.toSet() ?: emptySet(),
                    syncConsents.consentVendors?.disabled?.toSet() ?: emptySet(),
                    syncConsents.liVendors?.enabled?.toSet() ?: emptySet(),
                    syncConsents.liVendors?.disabled?.toSet() ?: emptySet(),
                    tcfCs = tcfCs
                )
            } else {
                // A null response gives every set empty, and tcfCs stays null even when one was
                // passed in.
                UserStatusParameters()
            }
        }
    }
}
