/*
 * Holds the values gathered for one consent sync. These cover creation, update and last sync
 * dates, device and SDK identity, user authentication, consent and legitimate-interest choices for
 * purposes and vendors, and DCS and TCF fields. Equality and hashing are written by hand so that
 * the synchronizedUserAuths array takes part by its contents, not by reference. Two instances
 * built from equal data therefore compare equal and hash alike.
 */
package io.didomi.sdk

import io.didomi.sdk.consent.model.ConsentChoices
import io.didomi.sdk.user.model.UserAuth
import io.didomi.sdk.user.model.UserAuthParams
import java.util.Date

/**
 * Data class for parameters used for sync
 */
data class SyncParams(
    val created: Date,
    val updated: Date?,
    val lastSyncDate: Date?,
    val billable: Boolean?,
    val agent: String,
    val deviceId: String,
    val sdkVersion: String,
    val sourceType: String,
    val userAuth: UserAuth?,
    val synchronizedUserAuths: Array<UserAuthParams>?,
    val apiKey: String,
    val domain: String,
    val consentPurposes: ConsentChoices,
    val liPurposes: ConsentChoices,
    val consentVendors: ConsentChoices,
    val liVendors: ConsentChoices,
    val dcsSignatureRequired: Boolean,
    val dcsUserAuth: UserAuthParams?,
    val dcsValue: String?,
    val tcfcs: String?,
    val tcfv: Int?
) {

    // Arrays are compared by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SyncParams

        if (billable != other.billable) return false
        if (dcsSignatureRequired != other.dcsSignatureRequired) return false
        if (tcfv != other.tcfv) return false
        if (created != other.created) return false
        if (updated != other.updated) return false
        if (lastSyncDate != other.lastSyncDate) return false
        if (agent != other.agent) return false
        if (deviceId != other.deviceId) return false
        if (sdkVersion != other.sdkVersion) return false
        if (sourceType != other.sourceType) return false
        if (userAuth != other.userAuth) return false
        // Two nulls count as equal and one null against an array counts as unequal. Otherwise
        // contentEquals compares element by element, so arrays holding equal UserAuthParams in the
        // same order match.
        if (synchronizedUserAuths != null) {
            if (other.synchronizedUserAuths == null) return false
            if (!synchronizedUserAuths.contentEquals(other.synchronizedUserAuths)) return false
        } else if (other.synchronizedUserAuths != null) return false
        if (apiKey != other.apiKey) return false
        if (domain != other.domain) return false
        if (consentPurposes != other.consentPurposes) return false
        if (liPurposes != other.liPurposes) return false
        if (consentVendors != other.consentVendors) return false
        if (liVendors != other.liVendors) return false
        if (dcsUserAuth != other.dcsUserAuth) return false
        if (dcsValue != other.dcsValue) return false
        if (tcfcs != other.tcfcs) return false

        return true
    }

    /**
     * Must stay consistent with equals: every field compared there is folded in here. Nullable
     * fields count as 0 when null, and the array uses its content hash.
     */
    override fun hashCode(): Int {
        // A null billable seeds 0, while false seeds Boolean's own hash, so null and false give
        // different results.
        var result = billable?.hashCode() ?: 0
        result = 31 * result + dcsSignatureRequired.hashCode()
        // The Int is used directly: with tcfv 2, the running result is multiplied by 31 and then 2
        // is added.
        result = 31 * result + (tcfv ?: 0)
        result = 31 * result + created.hashCode()
        result = 31 * result + (updated?.hashCode() ?: 0)
        result = 31 * result + (lastSyncDate?.hashCode() ?: 0)
        result = 31 * result + agent.hashCode()
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + sdkVersion.hashCode()
        result = 31 * result + sourceType.hashCode()
        result = 31 * result + (userAuth?.hashCode() ?: 0)
        // An empty array has a content hash of 1 while a null array counts as 0, so the two hash
        // differently, matching equals, which also treats them as unequal.
        result = 31 * result + (synchronizedUserAuths?.contentHashCode() ?: 0)
        result = 31 * result + apiKey.hashCode()
        result = 31 * result + domain.hashCode()
        result = 31 * result + consentPurposes.hashCode()
        result = 31 * result + liPurposes.hashCode()
        result = 31 * result + consentVendors.hashCode()
        result = 31 * result + liVendors.hashCode()
        result = 31 * result + (dcsUserAuth?.hashCode() ?: 0)
        result = 31 * result + (dcsValue?.hashCode() ?: 0)
        result = 31 * result + (tcfcs?.hashCode() ?: 0)
        return result
    }
}
