/*
 * Wraps the batch sync results under the JSON key "data". The list is nullable, so readers must
 * handle it being absent.
 */
package io.didomi.sdk.user.sync.model

import com.google.gson.annotations.SerializedName as b_2
import androidx.annotation.Keep

@Keep
internal data class BatchSyncResponse(
    @b_2("data")
    val data: List<BatchResponseItem>?
)
