package io.didomi.sdk

import io.didomi.sdk.config.app.SyncConfiguration
import java.util.Date

/**
 * Sync is allowed only for an enabled configuration and a non-blank user id, when it is due.
 */
internal fun SyncConfiguration.isSyncAllowed(parameters: SyncParams): Boolean {
    return if (this.enabled && !parameters.userAuth?.id.isNullOrBlank()) {
        isSyncDue(parameters.lastSyncDate)
    } else false
}

private fun SyncConfiguration.isSyncDue(lastSyncDate: Date?): Boolean {
    // Sync is due with no previous sync or once more than frequency seconds have passed. For
    // example, with 3600 it needs over an hour.
    if (lastSyncDate == null || DateUtils.secondsSince(lastSyncDate) > frequency) {
        return true
    }
    return false
}
