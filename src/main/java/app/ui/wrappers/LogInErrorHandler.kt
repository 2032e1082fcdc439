package app.ui.wrappers

import fr.torrolix.midezo.clone.ui.authentication.AuthenticationViewModel
import kotlinx.coroutines.flow.update

// One callback for the auth requests' failures; kind 0: the failure of the login or sign-up.
class LogInErrorHandler(@JvmField val target: Any?, @JvmField val kind: Int) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // The error is set before loading is cleared, so a collector that sees loading end
        // already has the error.
        (target as AuthenticationViewModel).error.update { error }
        target.loading.update { false }
    }
}

/** The sign-up's failure, handled as the login's. */
typealias SignUpErrorHandler = LogInErrorHandler
