package io.didomi.sdk

import com.google.gson.annotations.SerializedName

/**
 * A purpose configuration class for deserialization of JSON.
 */
internal data class ConfigPurpose(
    /**
     * The ID of the purpose.
     */
    @field:SerializedName("id") val id: String? = null,
    /**
     * The IAB ID of the purpose.
     */
    @field:SerializedName("iabId") val iabId: String? = null,
    /**
     * The display name of the purpose.
     */
    @field:SerializedName("name") val name: String? = null,
    /**
     * The description of the purpose.
     */
    @field:SerializedName("description") val description: String? = null,
    /**
     * The legal description of the purpose.
     */
    @field:SerializedName("descriptionLegal") val descriptionLegal: String? = null,
    /**
     * The illustrations of the purpose.
     */
    @field:SerializedName("illustrations") var illustrations: List<String>? = null,
    /**
     * Whether the purpose is a special feature; not serialized.
     */
    @field:Transient val isSpecialFeature: Boolean? = null,
)
