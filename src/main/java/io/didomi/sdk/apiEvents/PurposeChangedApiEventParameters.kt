/*
 * Parameters for a purpose-changed API event: a required action and an optional category flag.
 */
package io.didomi.sdk.apiEvents

import com.google.gson.annotations.SerializedName as b_2
import androidx.annotation.Keep
import io.didomi.sdk.ApiEventParameters

@Keep
internal data class PurposeChangedApiEventParameters(
    @b_2("action")
    val action: String,
    @b_2("category")
    val category: Boolean? = null

) : ApiEventParameters
