/*
 * Holds user parameters in one data class; dcsUserAuth is the only field that can be reassigned,
 * and the other fields are read-only.
 */
package io.didomi.sdk

import io.didomi.sdk.user.model.UserAuth
import io.didomi.sdk.user.model.UserAuthParams

internal data class TempUserParameters(var dcsUserAuth: UserAuthParams?,
    val overrideMainStorage: Boolean?,
    val userAuth: UserAuth?,
    val userIsUnderage: Boolean)
