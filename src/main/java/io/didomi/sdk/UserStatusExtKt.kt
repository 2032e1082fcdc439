/*
 * Checks, converts and partly updates a CurrentUserStatus whose purposes and vendors are maps
 * keyed by id. The converters pass the purposes and vendors fields into other status models. The
 * with-functions change entries of this status in place and return the same object for chaining.
 */
package io.didomi.sdk

import io.didomi.sdk.models.CurrentUserStatus
import io.didomi.sdk.models.GppCurrentUserStatus
import io.didomi.sdk.models.PrivacySignalsCurrentUserStatus

/**
 * True only if every map key equals its entry's id; empty maps give true.
 */
fun CurrentUserStatus.isConsistent(): Boolean =
        purposes.all { (key, purpose) ->
            key == purpose.id
        } && vendors.all { (key, vendor) ->
            key == vendor.id
        }


internal fun CurrentUserStatus.toConsentStatus(): GppCurrentUserStatus =
        GppCurrentUserStatus(
                purposes = purposes,
                vendors = vendors,
                consentString = consentString
        )

internal fun CurrentUserStatus.toPreferences(): PrivacySignalsCurrentUserStatus =
        PrivacySignalsCurrentUserStatus(state = PrivacySignalsCurrentUserStatus.State(userStatus = PrivacySignalsCurrentUserStatus.State.UserStatus(
                purposes = purposes,
                vendors = vendors
            ))
        )

/**
 * Updates only a subset of this object's vendors
 */
fun CurrentUserStatus.withVendors(vendors: Map<String, CurrentUserStatus.VendorStatus>): CurrentUserStatus {
    // Each entry must be keyed by its own id; key "a" with id "b" is logged and not applied.
    vendors.entries.forEach { (key, vendorStatus) ->
        if (key != vendorStatus.id) {
            Log.e("Vendor status not valid for key $key")
        } else {
            // Keys missing from this status are skipped silently, so no vendor is added; only
            // enabled is copied.
            this.vendors[key]?.enabled = vendorStatus.enabled
        }
    }

    return this
}

/**
 * Updates only a subset of this object's purposes
 */
fun CurrentUserStatus.withPurposes(purposes: Map<String, CurrentUserStatus.PurposeStatus>): CurrentUserStatus {
    purposes.entries.forEach { (key, purposeStatus) ->
        if (key != purposeStatus.id) {
            Log.e("Purpose status not valid for key $key")
        } else {
            // Same rule as for vendors: unknown keys are ignored and only enabled is copied.
            this.purposes[key]?.enabled = purposeStatus.enabled
        }
    }

    return this
}
