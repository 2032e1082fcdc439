/*
 * Nests purpose and vendor status maps under state, then userStatus, so that the classes mirror
 * that nested JSON shape through Gson's SerializedName keys.
 */
package io.didomi.sdk.models

import com.google.gson.annotations.SerializedName as b_2

internal data class PrivacySignalsCurrentUserStatus(
    @b_2("state")
    private val state: State
) {
    internal data class State(
        @b_2("userStatus")
        private val userStatus: UserStatus
    ) {
        /**
         * Only these two maps default to empty when absent, while the outer state and userStatus
         * fields take no default.
         */
        internal data class UserStatus(
            @b_2("purposes")
            private val purposes: Map<String, CurrentUserStatus.PurposeStatus> = emptyMap(),

            @b_2("vendors")
            private val vendors: Map<String, CurrentUserStatus.VendorStatus> = emptyMap()
        )
    }
}
