/*
 * Gson model of a sync reply, where synced defaults to false and user to null.
 */
package io.didomi.sdk.user.sync.model

import com.google.gson.annotations.SerializedName as b_2

import androidx.annotation.Keep

@Keep
data class SyncResponse(
    @b_2("synced")
    val synced: Boolean? = false,
    @b_2("user")
    val user: ResponseUser? = null
)
