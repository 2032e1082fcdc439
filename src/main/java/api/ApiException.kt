package api

/**
 * An error answered by one of the app's services, or the failure to reach it.
 */
class ApiException(
    val kind: Kind,
    val status: Int? = null,
    message: String? = null,
    cause: Throwable? = null,
) : Exception(message ?: kind.name, cause) {
    enum class Kind {
        /** The service could not be reached. */
        NETWORK,
        /** The user's session is no longer valid (401 with a token). */
        SESSION_EXPIRED,
        /** The request needs a logged-in user (401 without a token, 403). */
        UNAUTHORIZED,
        NOT_FOUND,
        /** The request was refused as invalid (other 4xx). */
        BAD_REQUEST,
        SERVER,
    }

    companion object {
        /** The kind of a failed HTTP answer; [hadToken] tells whether the request carried a user token. */
        fun kindOf(status: Int, hadToken: Boolean): Kind = when {
            status == 401 && hadToken -> Kind.SESSION_EXPIRED
            status == 401 || status == 403 -> Kind.UNAUTHORIZED
            status == 404 -> Kind.NOT_FOUND
            status in 400..499 -> Kind.BAD_REQUEST
            else -> Kind.SERVER
        }
    }
}
