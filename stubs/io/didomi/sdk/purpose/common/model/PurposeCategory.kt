// Stand-in for the consent SDK's io.didomi.sdk.purpose.common.model.PurposeCategory (not in the
// tree): an entry of the preferences' category tree as the configuration lists it, a category with
// its children or a purpose.
package io.didomi.sdk.purpose.common.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PurposeCategory(
    @SerializedName("id") val id: String = "",
    @SerializedName("purposeId") val purposeId: String = "",
    @SerializedName("type") val typeAsString: String = "",
    @SerializedName("name") val name: Map<String, String> = emptyMap(),
    @SerializedName("description") val description: Map<String, String> = emptyMap(),
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("children") val children: MutableList<PurposeCategory> = mutableListOf(),
) : Parcelable {
    enum class Type(private val value: String) {
        Purpose("purpose"), Category("category"), Unknown("unknown");

        companion object {
            fun fromString(value: String): Type = entries.firstOrNull { it.value == value } ?: Unknown
        }
    }
}
