/*
 * Body of a batch sync request: one source and one regulation string apply to every user in the
 * list, and Gson serializes the whole body.
 */
package io.didomi.sdk.user.sync.model

import com.google.gson.annotations.SerializedName as b_2
import androidx.annotation.Keep

@Keep
internal data class BatchSyncRequest(
    @b_2("source")
    val source: RequestSource,
    @b_2("regulation")
    val regulation: String,
    @b_2("users")
    val users: List<BatchRequestUser>
)
