/*
 * Maps user authentication parameters to a DcsUser: shared fields are copied directly, while
 * digest and salt are filled only for UserAuthWithHashParams, and initializationVector only for
 * UserAuthWithEncryptionParams, staying null otherwise.
 */
package io.didomi.sdk

import io.didomi.sdk.consent.model.DcsUser
import io.didomi.sdk.user.model.UserAuthParams
import io.didomi.sdk.user.model.UserAuthWithEncryptionParams
import io.didomi.sdk.user.model.UserAuthWithHashParams

/**
 * Convert UserAuthParams to DcsUser
 */
fun UserAuthParams.toDcsUser(): DcsUser {
    return DcsUser(
        id = id,
        algorithm = algorithm,
        secretId = secretId,
        digest = (this as? UserAuthWithHashParams)?.digest,
        salt = (this as? UserAuthWithHashParams)?.salt,
        expiration = expiration,
        initializationVector = (this as? UserAuthWithEncryptionParams)?.initializationVector
        )
}
