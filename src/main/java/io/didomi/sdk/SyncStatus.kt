/*
 * Pairs the outcome of the signature step with the outcome of consent sync as one value. Equality,
 * hashing and toString all use both fields, so two statuses match only when both outcomes are the
 * same.
 */
package io.didomi.sdk

internal class SyncStatus(
    private val signature: SignatureStatus,
    private val sync: SyncState
) {

    /**
     * Outcome of the signature request, from not required or not requested through failure,
     * invalid result and success, each value carrying a readable description.
     */
    internal enum class SignatureStatus(private val description: String) {
        Failed("DCS signature request failed"),
        InvalidResult("DCS signature result is invalid"),
        NotRequested("DCS signature not requested"),
        NotRequired("DCS signature not required"),
        Success("DCS signature success")
    }

    /**
     * The Success values separate four cases: consent already synced, synced with an unchanged
     * status, a new status applied, or a status too old so consent was reset.
     */
    internal enum class SyncState(private val description: String) {
        Disabled("Sync is disabled from the configuration"),
        Failed("Sync failed"),
        NewUser("New User - no consent"),
        NotRequired("Sync not required"),
        SuccessAlreadySynced("Consent is already synced - no change needed"),
        SuccessSameStatus("Consent was successfully synced but consent status is the same"),
        SuccessStatusApplied("Consent was successfully synced and updated"),
        SuccessStatusTooOld("Consent was successfully synced but too old - reset consent")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SyncStatus) return false

        if (signature != other.signature) return false
        if (sync != other.sync) return false

        return true
    }

    /**
     * Combines the two enum hashes as 31 times the signature hash plus the sync hash, matching the
     * fields equals compares.
     */
    override fun hashCode(): Int {
        var result = signature.hashCode()
        result = 31 * result + sync.hashCode()
        return result
    }

    override fun toString(): String {
        return "SyncStatus(signature=$signature, sync=$sync)"
    }
}
