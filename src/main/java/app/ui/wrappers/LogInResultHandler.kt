package app.ui.wrappers

import app.session.AuthState
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.user.ProfileEntity
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationViewModel
import kotlinx.coroutines.flow.update

// One callback for the auth requests' answers; kind 0: the profile a login ends with.
class LogInResultHandler(@JvmField val target: Any?, @JvmField val kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        // Fails with ClassCastException unless the answer is a DataResult with a profile.
        val profile = (result as ResultWrapper.DataResult<*>).data as ProfileEntity
        (target as AuthenticationViewModel).authState.update { AuthState.LoggedIn(profile) }
    }
}
