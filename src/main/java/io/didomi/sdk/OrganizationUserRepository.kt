/*
 * Holds in memory the current organization user state: auth parameters, user auth with its hash
 * key, the underage flag, a nullable DCS flag and a list of auth parameters. Callers replace this
 * state through updateUserAuth, applyUserParameters or clear, and each of them resets related
 * fields together. saveCurrentUser takes a snapshot, and revertUser restores that snapshot once
 * and then discards it. A save must therefore come before a revert for the revert to change
 * anything.
 */
package io.didomi.sdk

import io.didomi.sdk.user.model.UserAuth
import io.didomi.sdk.user.model.UserAuthParams

internal open class OrganizationUserRepository {
    private var userAuthParams: UserAuthParams? = null
    private var userAuth: UserAuth? = null
    /**
     * Kept in step with userAuth by setUserAuth, so it is null whenever userAuth is null.
     */
    private var userAuthId: String? = null
    private var underage: Boolean = false
    /**
     * Null means not set, which is distinct from false. clear resets it to null, while
     * updateUserAuth and applyUserParameters set it to false.
     */
    private var dcsEnabled: Boolean? = null
    private var authParamsList: Array<UserAuthParams>? = null
    private var savedUser: TempUserParameters? = null

    open fun setUserAuthParams(userAuthParams: UserAuthParams?) {
        this.userAuthParams = userAuthParams
    }

    open fun setUserAuth(userAuth: UserAuth?) {
        this.userAuth = userAuth
        this.userAuthId = userAuth?.hashKey
    }

    open fun getUserAuthParams(): UserAuthParams? {
        return userAuthParams
    }

    open fun getDcsEnabled(): Boolean? {
        return dcsEnabled
    }

    open fun getAuthParamsList(): Array<UserAuthParams>? {
        return authParamsList
    }

    open fun getUserAuth(): UserAuth? {
        return userAuth
    }

    fun getUserAuthId(): String? {
        return userAuthId
    }

    open fun isUnderage(): Boolean {
        return underage
    }

    open fun revertUser() {
        // With no saved snapshot nothing is restored. savedUser is cleared either way, so a second
        // revert does nothing.
        savedUser?.let {
            Log.d("revertUser: $it")

            setUserAuthParams(it.dcsUserAuth)
            setDcsEnabled(it.overrideMainStorage)
            setUserAuth(it.userAuth)
            setUnderage(it.userIsUnderage)
        }
        savedUser = null
    }

    open fun setUnderage(underage: Boolean) {
        this.underage = underage
    }

    open fun setDcsEnabled(dcsEnabled: Boolean?) {
        this.dcsEnabled = dcsEnabled
    }

    open fun clear() {
        this.setUserAuth(null)
        this.setUserAuthParams(null)
        this.setUnderage(false)
        this.setDcsEnabled(null)
        // Only clear resets authParamsList. updateUserAuth, applyUserParameters and revertUser
        // leave it untouched.
        this.setAuthParamsList(null)
        this.savedUser = null
    }

    open fun setAuthParamsList(authParamsList: Array<UserAuthParams>?) {
        this.authParamsList = authParamsList
    }

    open fun updateUserAuth(userAuth: UserAuth) {
        this.setUserAuthParams(null)
        this.setDcsEnabled(false)
        this.setUnderage(false)
        this.setUserAuth(userAuth)
    }

    open fun applyUserParameters(userParameters: DidomiUserParameters) {
        setDcsEnabled(false)
        setUserAuthParams(userParameters.dcsUserAuth)
        setUserAuth(userParameters.userAuth)
        // A null isUnderage value counts as not underage.
        setUnderage(userParameters.isUnderage == true)
    }

    open fun saveCurrentUser() {
        // The snapshot leaves out authParamsList. userAuthId is not stored either, because
        // setUserAuth recomputes it from userAuth on revert.
        savedUser = TempUserParameters(
            dcsUserAuth = getUserAuthParams(),
            overrideMainStorage = getDcsEnabled(),
            userAuth = getUserAuth(),
            userIsUnderage = isUnderage(),
        )
        Log.d("saveCurrentUser: $savedUser")
    }
}
