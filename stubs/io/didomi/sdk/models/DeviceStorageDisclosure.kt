// Stand-in for the consent SDK's io.didomi.sdk.models.DeviceStorageDisclosure (not in the tree): one
// item a vendor stores on the device (a cookie or other storage), as its disclosure JSON gives it.
package io.didomi.sdk.models

import com.google.gson.annotations.SerializedName

data class DeviceStorageDisclosure(
    @SerializedName("identifier") val identifier: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("maxAgeSeconds") val maxAgeSeconds: Long? = null,
    @SerializedName("domain") val domain: String? = null,
    @SerializedName("purposes") val purposes: List<Int>? = null,
    /** The purposes by the SDK's ids, filled in once read. */
    @Transient var didomiPurposes: List<String>? = null,
)
