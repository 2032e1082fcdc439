/*
 * Id-only auth, deserialized only when the requested type is exactly UserAuth.
 */
package io.didomi.sdk.user.model

import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class UserAuthWithoutParams constructor(
    override val id: String
) : UserAuth
