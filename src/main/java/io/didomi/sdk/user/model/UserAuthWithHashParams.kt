/*
 * Auth value with a digest and optional salt, chosen by the deserializer when algorithm, secretId
 * and digest are present without initializationVector.
 */
package io.didomi.sdk.user.model

import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class UserAuthWithHashParams constructor(
    override val id: String,
    override val algorithm: String,
    override val secretId: String,
    val digest: String,
    val salt: String? = null,
    override val expiration: Long? = null
) : UserAuthParams
