package io.didomi.sdk.consent

import androidx.annotation.Keep

import io.didomi.sdk.ConsentRepository
import io.didomi.sdk.Log
import io.didomi.sdk.UserStatusRepository
import io.didomi.sdk.VendorPurposeRepository
import io.didomi.sdk.models.CurrentUserStatus
import io.didomi.sdk.withPurposes
import io.didomi.sdk.withVendors

/**
 * Allows to enable or disable purposes and vendors of the current user status,
 * then to commit those changes.
 *
 * Only the purposes and vendors required by the Notice Config can be updated,
 * other identifiers are ignored and logged.
 */
@Keep
class CurrentUserStatusTransaction internal constructor(
    private val consentRepository: ConsentRepository,
    private val userStatusRepository: UserStatusRepository,
    vendorRepository: VendorPurposeRepository
) {

    // Pending purpose and vendor status changes, applied on commit
    private val purposes = mutableMapOf<String, CurrentUserStatus.PurposeStatus>()
    /**
     * Both maps are keyed by id, so a later enable or disable of the same id replaces the earlier
     * one. Only commit reads them, and it does not clear them, so a second commit reapplies the
     * same changes.
     */
    private val vendors = mutableMapOf<String, CurrentUserStatus.VendorStatus>()

    // Get the list of required purposes and vendors from the vendor repository
    private val requiredPurposeIds = vendorRepository.consentPurposeIdSet + vendorRepository.legIntPurposeIdSet
    /**
     * Vendors are matched by didomiId, falling back to id when it is null, so callers must pass
     * that same identifier. This list is built once, when the transaction is created.
     */
    private val requiredVendorDidomiIds = vendorRepository.getEnabledVendors().map {
        it.didomiId ?: it.id
    }

    /**
     * Log a message in case of invalid user input data provided for purpose or vendors ids.
     */
    private fun logInvalidItem(method: String, itemType: String, itemId: String) {
        // The item type is pluralised by appending "s", which gives "purposes" and "vendors".
        Log.e(
            "Ignored $method update for $itemType id \"$itemId\", as it is not part of the required " +
                "${itemType}s of the Notice Config."
        )
    }

    /**
     * Commit the current updated user status in this instance.
     *
     * @return false if the status could not be converted into a consent update,
     * else the result of the consent update.
     */
    fun commit(): Boolean {
        // Get the current user status
        val currentStatus = userStatusRepository.getCurrentUserStatus()

        // Apply the changes made by the user to the status
        currentStatus
            .withPurposes(purposes)
            .withVendors(vendors)

        // Convert the status into the values expected by the consent repository
        val consentUpdate = userStatusRepository.buildConsentUpdate(currentStatus) ?: return false

        // Update the consent with these values, from an external source
        return consentRepository.applyConsentParameters(consentUpdate.copy(sendAPIEvent = true, eventAction = "external"))
    }

    /**
     * Marks the purpose that has the [purposeId] as its didomi ID as disabled.
     */
    fun disablePurpose(purposeId: String): CurrentUserStatusTransaction {
        // Ids outside the required set are logged and never stored, so commit cannot change them.
        // The instance is still returned so chained calls continue.
        if (purposeId !in requiredPurposeIds) {
            logInvalidItem("disablePurpose", "purpose", purposeId)
            return this
        }

        purposes[purposeId] = CurrentUserStatus.PurposeStatus(purposeId, false)
        return this
    }

    /**
     * Marks the purposes that has the [purposeIds] as their didomi ID as disabled.
     */
    fun disablePurposes(vararg purposeIds: String): CurrentUserStatusTransaction {
        // Each id is checked on its own, and an invalid one is skipped without stopping the rest.
        // An empty argument list changes nothing.
        for (purpose in purposeIds) {
            disablePurpose(purpose)
        }
        return this
    }

    /**
     * Marks the vendor that has the [vendorId] as its didomi ID as disabled.
     */
    fun disableVendor(vendorId: String): CurrentUserStatusTransaction {
        // The vendor check runs against the didomiId-or-id list built at construction, not against
        // raw vendor ids.
        if (vendorId !in requiredVendorDidomiIds) {
            logInvalidItem("disableVendor", "vendor", vendorId)
            return this
        }

        vendors[vendorId] = CurrentUserStatus.VendorStatus(vendorId, false)
        return this
    }

    /**
     * Marks the vendors that has the [vendorIds] as their didomi ID as disabled.
     */
    fun disableVendors(vararg vendorIds: String): CurrentUserStatusTransaction {
        for (vendor in vendorIds) {
            disableVendor(vendor)
        }
        return this
    }

    /**
     * Marks the purpose that has the [purposeId] as its didomi ID as enabled.
     */
    fun enablePurpose(purposeId: String): CurrentUserStatusTransaction {
        if (purposeId !in requiredPurposeIds) {
            logInvalidItem("enablePurpose", "purpose", purposeId)
            return this
        }

        purposes[purposeId] = CurrentUserStatus.PurposeStatus(purposeId, true)
        return this
    }

    /**
     * Marks the purposes that has the [purposeIds] as their didomi ID as enabled.
     */
    fun enablePurposes(vararg purposeIds: String): CurrentUserStatusTransaction {
        for (purpose in purposeIds) {
            enablePurpose(purpose)
        }
        return this
    }

    /**
     * Marks the vendor that has the [vendorId] as its didomi ID as enabled.
     */
    fun enableVendor(vendorId: String): CurrentUserStatusTransaction {
        if (vendorId !in requiredVendorDidomiIds) {
            logInvalidItem("enableVendor", "vendor", vendorId)
            return this
        }

        vendors[vendorId] = CurrentUserStatus.VendorStatus(vendorId, true)
        return this
    }

    /**
     * Marks the vendors that has the [vendorIds] as their didomi ID as enabled.
     */
    fun enableVendors(vararg vendorIds: String): CurrentUserStatusTransaction {
        for (vendor in vendorIds) {
            enableVendor(vendor)
        }
        return this
    }
}
