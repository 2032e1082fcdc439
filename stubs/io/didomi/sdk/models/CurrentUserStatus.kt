// Stand-in for the consent SDK's public io.didomi.sdk.models.CurrentUserStatus (not in the tree):
// the user's status per purpose and per vendor, which UserStatusExtKt and
// CurrentUserStatusTransaction read and update.
package io.didomi.sdk.models

data class CurrentUserStatus(
    val purposes: Map<String, PurposeStatus> = emptyMap(),
    val vendors: Map<String, VendorStatus> = emptyMap(),
    val userId: String = "",
    val created: String = "",
    val updated: String = "",
    val consentString: String = "",
    val regulation: String = "",
) {
    /** Set by UserStatusKt: whether the notice must be shown, and how long a choice is kept. */
    var shouldBeCollected: Boolean = false
    var expirationInDays: Long = 0

    data class PurposeStatus(val id: String, var enabled: Boolean)

    data class VendorStatus(val id: String, var enabled: Boolean)
}
