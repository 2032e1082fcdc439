/*
 * Gson model of a consent token. It holds a user id and timestamps as strings, optional vendor and
 * purpose statuses, and a regulation id that defaults to 0 when built in Kotlin.
 */
package io.didomi.sdk.consent.model

import com.google.gson.annotations.SerializedName as b_2
import androidx.annotation.Keep

@Keep
data class DidomiConsentToken(
    @b_2("userId")
    val userId: String,
    @b_2("created")
    val created: String,
    @b_2("updated")
    val updated: String,
    @b_2("sync")
    val sync: String? = null,
    @b_2("vendors")
    val vendors: Status? = null,
    @b_2("purposes")
    val purposes: Status? = null,
    /**
     * An integer representing the jurisdiction applied by the users's consent choices.
     */
    @b_2("regulationId")
    val regulationId: Int = 0
) {
    /**
     * Each status splits choices into opt-in and opt-out groups, and either group may be null.
     */
    data class Status(
        @b_2("optin")
        val optin: Ids? = null,
        @b_2("optout")
        val optout: Ids? = null
    ) {
        /**
         * Ids are kept in sets, so a repeated id is stored once; both sets default to empty when
         * the object is constructed in Kotlin.
         */
        data class Ids(
            @b_2("enabled")
            val enabled: Set<Int> = emptySet(),
            @b_2("disabled")
            val disabled: Set<Int> = emptySet()
        )
    }
}
