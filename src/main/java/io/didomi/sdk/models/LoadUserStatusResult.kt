/*
 * Holds the outcome of loading a user's consent status: the status when known, the auth used, an
 * optional sync date string, a Status outcome and an optional Error.
 */
package io.didomi.sdk.models

import androidx.annotation.Keep
import io.didomi.sdk.user.model.UserAuth

@Keep
data class LoadUserStatusResult(
    val currentUserStatus: CurrentUserStatus?,
    val userAuth: UserAuth,
    val syncDate: String?,
    val status: Status,
    val error: Error?
) {
    @Keep
    enum class Status(val description: String) {
        Cached("User status (consent) was loaded from cache"),
        /**
         * Invalid's description sends callers to the error field for the cause.
         */
        Invalid("Invalid - See `error` for more details"),
        NewUser("New User - no consent"),
        Synced("User status (consent) was successfully synced")
    }

    @Keep
    enum class Error(val description: String) {
        MultiStorageDisabled("Multi-Storage disabled"),
        SyncDisabled("Sync disabled"),
        SyncFailed("Sync failed"),
        DcsSignatureFailed("DCS signature failed")
    }
}
