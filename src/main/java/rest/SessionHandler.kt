package rest

import api.ApiException

/**
 * What a service does about the user's session: which errors mean the session is gone, and what
 * is dropped then.
 */
interface SessionHandler {
    fun isAuthError(error: Throwable): Boolean =
        error is ApiException && error.kind == ApiException.Kind.SESSION_EXPIRED

    fun onDisconnected()
}
