// Stand-in for the consent SDK's io.didomi.sdk.consent.model.DcsBatchSignatureResponse (not in the
// tree): the signing server's answer to a batch request, one signed value per user.
package io.didomi.sdk.consent.model

import com.google.gson.annotations.SerializedName

internal data class DcsBatchSignatureResponse(@SerializedName("data") val data: List<Item>? = null) {
    data class Item(
        @SerializedName("request_user_id") val requestUserId: String? = null,
        @SerializedName("dcs") val string: String? = null,
        @SerializedName("dcs_user") val user: String? = null,
        @SerializedName("signature") val signature: String? = null,
    )

    fun isValid(): Boolean = data != null
}
