/*
 * Adds algorithm, secret id and optional expiration for parameterised auth variants.
 */
package io.didomi.sdk.user.model

import androidx.annotation.Keep

@Keep
interface UserAuthParams : UserAuth {

    val algorithm: String
    val secretId: String
    val expiration: Long?
}
