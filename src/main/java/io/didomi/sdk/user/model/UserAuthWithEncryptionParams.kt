/*
 * Auth value with an initialization vector, chosen by UserAuthDeserializer when algorithm,
 * secretId and initializationVector are present; expiration defaults to null.
 */
package io.didomi.sdk.user.model

import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class UserAuthWithEncryptionParams constructor(
    override val id: String,
    override val algorithm: String,
    override val secretId: String,
    val initializationVector: String,
    override val expiration: Long? = null
) : UserAuthParams
