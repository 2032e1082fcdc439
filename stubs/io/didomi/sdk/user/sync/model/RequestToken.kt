// Stand-in for the consent SDK's sync request parts io.didomi.sdk.user.sync.model.RequestToken and
// RequestSynchronizedUser (not in the tree): the user's token (dates and choices) and the other
// users synchronized with this one, as the SDK's SyncRequestBuilder fills them.
package io.didomi.sdk.user.sync.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import io.didomi.sdk.consent.model.ConsentChoices

@Keep
data class RequestToken(
    @SerializedName("created") val createdAt: String,
    @SerializedName("updated") val updatedAt: String,
    @SerializedName("purposes") val consentPurposes: ConsentChoices,
    @SerializedName("purposes_li") val liPurposes: ConsentChoices,
    @SerializedName("vendors") val consentVendors: ConsentChoices,
    @SerializedName("vendors_li") val liVendors: ConsentChoices,
)

@Keep
data class RequestSynchronizedUser(
    @SerializedName("id") val id: String,
    @SerializedName("algorithm") val algorithm: String,
    @SerializedName("sid") val secretId: String?,
    @SerializedName("exp") val expiration: Long?,
    @SerializedName("salt") val salt: String?,
    @SerializedName("digest") val digest: String?,
    @SerializedName("iv") val initializationVector: String?,
)
