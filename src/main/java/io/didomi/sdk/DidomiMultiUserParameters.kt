/*
 * Holds a main user plus optional synchronized users, passing the shared fields up to
 * DidomiUserParameters. The secondary constructor turns a List into the stored array and leaves
 * overrideMainStorage at its default of true. Because a data class compares arrays by reference,
 * equals and hashCode are written by hand so that two instances with equal-content arrays match.
 */
package io.didomi.sdk

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import io.didomi.sdk.user.model.UserAuth
import io.didomi.sdk.user.model.UserAuthParams

/**
 * Set of parameters describing a user and the users synchronized with it
 */
@Keep
data class DidomiMultiUserParameters @JvmOverloads constructor(
    override val userAuth: UserAuth,
    override val dcsUserAuth: UserAuthParams? = null,
    val synchronizedUsers: Array<UserAuthParams>? = null,
    override val activity: FragmentActivity? = null,
    override val isUnderage: Boolean? = null,
    val overrideMainStorage: Boolean = true
) : DidomiUserParameters(
    userAuth = userAuth,
    dcsUserAuth = dcsUserAuth,
    activity = activity,
    isUnderage = isUnderage
) {
    // overloaded constructor
    constructor(
        userAuth: UserAuth,
        dcsUserAuth: UserAuthParams? = null,
        synchronizedUsers: List<UserAuthParams>,
        activity: FragmentActivity? = null,
        isUnderage: Boolean? = null
    ) : this(
        userAuth,
        dcsUserAuth,
        synchronizedUsers.toTypedArray(),
        activity,
        isUnderage,
    )

    // Arrays are compared by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requiring the exact same runtime class means a plain DidomiUserParameters never equals
        // this type, which keeps equals symmetric.
        if (javaClass != other?.javaClass) return false

        other as DidomiMultiUserParameters

        if (userAuth != other.userAuth) return false
        if (dcsUserAuth != other.dcsUserAuth) return false
        // Two null arrays match each other, but a null never matches a non-null one; non-null
        // arrays must hold equal users in the same order.
        if (synchronizedUsers != null) {
            if (other.synchronizedUsers == null) return false
            if (!synchronizedUsers.contentEquals(other.synchronizedUsers)) return false
        } else if (other.synchronizedUsers != null) return false
        if (activity != other.activity) return false
        if (isUnderage != other.isUnderage) return false
        return overrideMainStorage == other.overrideMainStorage
    }

    /**
     * Mirrors equals: contentHashCode gives equal-content arrays the same hash, and each null
     * field adds 0.
     */
    override fun hashCode(): Int {
        var result = userAuth.hashCode()
        result = 31 * result + (dcsUserAuth?.hashCode() ?: 0)
        result = 31 * result + (synchronizedUsers?.contentHashCode() ?: 0)
        result = 31 * result + (activity?.hashCode() ?: 0)
        result = 31 * result + (isUnderage?.hashCode() ?: 0)
        result = 31 * result + overrideMainStorage.hashCode()
        return result
    }
}
