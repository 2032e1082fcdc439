/*
 * Gson-mapped consent purpose whose name and description default to empty strings. description is
 * a read-only alias of descriptionText.
 */
package io.didomi.sdk

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Purpose @JvmOverloads constructor(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("description")
    val descriptionText: String = "",
) {
    val description: String
        get() = descriptionText
}
