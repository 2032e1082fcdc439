package io.didomi.sdk

import io.didomi.sdk.models.LoadUserStatusResult

/**
 * Transforms an instance of the [SyncStatus.SignatureStatus] into a [LoadUserStatusResult.Error]
 *
 * @return a [LoadUserStatusResult.Error] instance or `null` for any other value different
 * from [SyncStatus.SignatureStatus.Failed] or [SyncStatus.SignatureStatus.InvalidResult]
 */
internal fun SyncStatus.SignatureStatus.toLoadError(): LoadUserStatusResult.Error? = when (this) {
    // A failed signature and an invalid result both become DcsSignatureFailed; all other statuses
    // are not load errors.
    SyncStatus.SignatureStatus.Failed,
    SyncStatus.SignatureStatus.InvalidResult -> LoadUserStatusResult.Error.DcsSignatureFailed
    else -> null
}
