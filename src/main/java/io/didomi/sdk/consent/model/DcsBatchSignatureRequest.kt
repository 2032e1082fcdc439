/*
 * Gson request body that pairs one signing source with a list of items, under the keys "source"
 * and "data".
 */
package io.didomi.sdk.consent.model

import com.google.gson.annotations.SerializedName as b_2
import io.didomi.sdk.DcsBatchSignatureRequestItem

internal data class DcsBatchSignatureRequest(
    @b_2("source")
    var source: DcsSignatureRequest.Source,
    @b_2("data")
    var data: List<DcsBatchSignatureRequestItem>
)
