/*
 * Holds one DCS string with its DcsUser, serialised by Gson as "dcs" and "dcs_user".
 */
package io.didomi.sdk

import com.google.gson.annotations.SerializedName
import io.didomi.sdk.consent.model.DcsUser

internal data class DcsBatchSignatureRequestItem(
    @SerializedName("dcs")
    private var dcs: String,
    @SerializedName("dcs_user")
    private var user: DcsUser
)
