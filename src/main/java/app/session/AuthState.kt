/*
 * Four session authentication states; LoggedIn and ProfileUpdated carry a profile, the other two
 * carry none.
 */
package app.session

import com.midezo.kmm.logic.user.ProfileEntity

sealed interface AuthState {
    data object Anonymous : AuthState
    class LoggedIn(val profile: ProfileEntity) : AuthState
    class ProfileUpdated(val profile: ProfileEntity) : AuthState
    data object NotYetAuthenticated : AuthState
}
