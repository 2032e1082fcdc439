/*
 * Gson model of the "dcs_user" object. Id, algorithm and secret id are non-null, while digest,
 * salt, expiration and initialization vector may be null.
 */
package io.didomi.sdk.consent.model

import com.google.gson.annotations.SerializedName as b_2
import androidx.annotation.Keep

@Keep
data class DcsUser(
    @b_2("id")
    val id: String,
    @b_2("algorithm")
    val algorithm: String,
    @b_2("sid")
    val secretId: String,
    @b_2("digest")
    val digest: String?,
    @b_2("salt")
    val salt: String?,
    @b_2("exp")
    val expiration: Long?,
    @b_2("iv")
    val initializationVector: String?,
)
