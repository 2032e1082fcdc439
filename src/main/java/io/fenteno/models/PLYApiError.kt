/*
 * Parcelable, serializable API error holding an optional code and an optional message array.
 * format joins the messages with commas. equals and hashCode compare the array by contents rather
 * than by identity.
 */
package io.fenteno.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
internal data class PLYApiError(
    val code: String? = null,
    val messages: Array<String>? = null
) : Parcelable {

    /**
     * A null messages array formats as the text "null", and an empty array formats as an empty
     * string.
     */
    fun format(): String = String.format("%s", messages?.joinToString(","))

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PLYApiError

        if (code != other.code) return false
        // Two null arrays count as equal, while a null array never equals a non-null one.
        if (messages != null) {
            if (other.messages == null) return false
            if (!messages.contentEquals(other.messages)) return false
        } else if (other.messages != null) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code?.hashCode() ?: 0
        // Uses the array's content hash, so errors that are equal under equals also share a hash
        // code.
        result = 31 * result + (messages?.contentHashCode() ?: 0)
        return result
    }
}
