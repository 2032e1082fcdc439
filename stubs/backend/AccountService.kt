// Stand-in for the app's user service, account part: the new password set from the reset mail's
// link (the mail itself is kept here, as its token). Works on UserService's users.
package backend

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive

class AccountService(private val users: UserService) {

    fun routes() = listOf(
        Route("POST", "/v1/auth/password-reset/confirm") { r -> synchronized(users) { confirmReset(r) } },
    )

    /** The reset mail's token for [email], or null when none was asked for (what the mail would carry). */
    fun resetToken(email: String): String? = synchronized(users) { users.resets[email.trim().lowercase()] }

    /** Sets a new password with the token of the reset mail; the token serves once. */
    private fun confirmReset(r: Request): Reply {
        val body = with(users) { r.obj() }
        val token = (body["token"] as? JsonPrimitive)?.content ?: throw HttpError(400, "missing token")
        val password = body["password"]?.jsonPrimitive?.content ?: throw HttpError(400, "missing password")
        if (password.length < 8) throw HttpError(400, "le mot de passe doit avoir au moins 8 caractères")
        val email = users.resets.entries.firstOrNull { it.value == token }?.key ?: throw HttpError(404, "lien inconnu ou déjà utilisé")
        val user = users.users.getValue(email)
        user.hash = users.hash(password, user.salt)
        users.resets.remove(email)
        // Sessions opened with the old password end.
        users.sessions.values.removeIf { it.user === user }
        return ok(null)
    }
}
