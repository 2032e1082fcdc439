/*
 * Gson body for signing one DCS string for one user from one source; @Keep keeps the class and its
 * fields.
 */
package io.didomi.sdk.consent.model

import com.google.gson.annotations.SerializedName as b_2
import androidx.annotation.Keep

@Keep
data class DcsSignatureRequest(
    @b_2("dcs")
    var string: String,
    @b_2("dcs_user")
    var user: DcsUser,
    @b_2("source")
    var source: Source
) {

    /**
     * Source is the same type the batch request uses, so domain, key and type serialize the same
     * way in both requests.
     */
    data class Source(
        @b_2("domain")
        var domain: String,
        @b_2("key")
        var key: String,
        @b_2("type")
        var type: String
    )
}
