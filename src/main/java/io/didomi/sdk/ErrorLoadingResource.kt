/*
 * Holds one resource-loading failure as URL, tag name and error message, each mapped to a JSON
 * name.
 */
package io.didomi.sdk

import com.google.gson.annotations.SerializedName

data class ErrorLoadingResource(
    @SerializedName("url")
    var url: String?,

    @SerializedName("tagName")
    var tagName: String?,

    @SerializedName("errorMessage")
    var errorMessage: String?,
)
