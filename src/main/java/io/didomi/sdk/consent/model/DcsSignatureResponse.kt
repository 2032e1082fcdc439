package io.didomi.sdk.consent.model

import com.google.gson.annotations.SerializedName as b_2
import androidx.annotation.Keep

@Keep
data class DcsSignatureResponse(
    @b_2("dcs")
    val string: String?,
    @b_2("dcs_user")
    val user: String?,
    @b_2("signature")
    val signature: String?
) {
    /**
     * Checks whether the DCS, user and signature values are not null nor blank.
     */
    fun isValid(): Boolean {
        // Null, empty and whitespace-only values all count as missing. For example, a signature of
        // "  " makes the response invalid even when dcs and dcs_user are set.
        return string.isNullOrBlank().not() &&
            user.isNullOrBlank().not() &&
            signature.isNullOrBlank().not()
    }
}
