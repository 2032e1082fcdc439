package io.didomi.sdk

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import io.didomi.sdk.user.model.UserAuth
import io.didomi.sdk.user.model.UserAuthParams

/**
 * Set of parameters describing a user
 */
@Keep
open class DidomiUserParameters @JvmOverloads constructor(
    open val userAuth: UserAuth,
    open val dcsUserAuth: UserAuthParams? = null,
    open val activity: FragmentActivity? = null,
    open val isUnderage: Boolean? = null
)
