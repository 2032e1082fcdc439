/*
 * JSON body with the Gson keys source and user, both required and non-null.
 */
package io.didomi.sdk.user.sync.model

import com.google.gson.annotations.SerializedName as b_2

import androidx.annotation.Keep

@Keep
data class SyncRequest(
    @b_2("source")
    val source: RequestSource,
    @b_2("user")
    val user: RequestUser
)
