// Stand-in for the app's user service (ArticleSettings' API host): sign-up, login, token refresh,
// logout, password reset, the profile (ProfileDTO), favourite topics (ZalbeNixDTO) and newsletters.
// Users live in memory only; passwords are kept as salted PBKDF2 hashes. No one has a paid
// subscription here, unless a test's own call gives one (subscribe).
package backend

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.UUID
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

class UserService(private val content: ContentService, private val clock: () -> Long = System::currentTimeMillis) {

    internal class User(val id: String, var email: String, val salt: ByteArray, var hash: ByteArray) {
        val profile = mutableMapOf<String, JsonElement>()
        val favorites = mutableMapOf<String, Boolean>()
        val articles = linkedSetOf<String>()
        val newsletters = mutableMapOf<String, Pair<Boolean, String?>>()
    }

    internal class Session(val user: User, val refreshToken: String, val expiresAt: Long)

    internal val users = mutableMapOf<String, User>()          // by e-mail
    internal val sessions = mutableMapOf<String, Session>()    // by access token
    internal val resets = mutableMapOf<String, String>()       // reset token by e-mail
    private val random = SecureRandom()

    fun routes() = listOf(
        Route("POST", "/v1/users") { r -> synchronized(this) { signUp(r) } },
        Route("POST", "/v1/auth/login") { r -> synchronized(this) { login(r) } },
        Route("POST", "/v1/auth/refresh") { r -> synchronized(this) { refresh(r) } },
        Route("POST", "/v1/auth/logout") { r -> synchronized(this) { session(r); sessions.remove(token(r)); ok(null) } },
        Route("POST", "/v1/auth/password-reset") { r -> synchronized(this) { reset(r) } },
        Route("GET", "/v1/me") { r -> synchronized(this) { ok(profile(session(r).user)) } },
        Route("PATCH", "/v1/me") { r -> synchronized(this) { editProfile(session(r).user, r.obj()) } },
        Route("GET", "/v1/me/topics") { r -> synchronized(this) { ok(favorites(session(r).user)) } },
        Route("PUT", "/v1/me/topics") { r -> synchronized(this) { editFavorites(session(r).user, r.list()) } },
        Route("GET", "/v1/me/articles") { r -> synchronized(this) { ok(articleIds(session(r).user)) } },
        Route("PUT", "/v1/me/articles/{id}") { r -> synchronized(this) { session(r).user.let { it.articles += content.article(r.params.getValue("id")).str("id")!!; ok(articleIds(it)) } } },
        Route("DELETE", "/v1/me/articles/{id}") { r -> synchronized(this) { session(r).user.let { it.articles -= content.article(r.params.getValue("id")).str("id")!!; ok(articleIds(it)) } } },
        Route("GET", "/v1/me/newsletters") { r -> synchronized(this) { ok(newsletters(session(r).user)) } },
        Route("PUT", "/v1/me/newsletters") { r -> synchronized(this) { editNewsletters(session(r).user, r.list()) } },
    )

    private fun signUp(r: Request): Reply {
        val body = r.obj()
        val email = body.str("email")?.trim()?.lowercase()
        if (email == null || !EMAIL.matches(email)) throw HttpError(400, "adresse e-mail invalide")
        val password = body.str("password") ?: throw HttpError(400, "missing password")
        if (password.length < 8) throw HttpError(400, "le mot de passe doit avoir au moins 8 caractères")
        if (email in users) throw HttpError(409, "un compte utilise déjà cette adresse e-mail")
        val salt = ByteArray(16).also(random::nextBytes)
        val user = User(UUID.randomUUID().toString(), email, salt, hash(password, salt))
        for (k in listOf("firstname", "lastname")) body.str(k)?.let { user.profile[k] = JsonPrimitive(it) }
        users[email] = user
        return ok(newSession(user), status = 201)
    }

    private fun login(r: Request): Reply {
        val body = r.obj()
        val user = users[body.str("email")?.trim()?.lowercase()]
        val password = body.str("password") ?: throw HttpError(400, "missing password")
        // The same answer for an unknown e-mail and a wrong password.
        if (user == null || !MessageDigest.isEqual(user.hash, hash(password, user.salt))) {
            throw HttpError(401, "e-mail ou mot de passe incorrect")
        }
        return ok(newSession(user))
    }

    private fun refresh(r: Request): Reply {
        val refreshToken = r.obj().str("refreshToken") ?: throw HttpError(400, "missing refreshToken")
        val old = sessions.entries.firstOrNull { it.value.refreshToken == refreshToken } ?: throw HttpError(401, "unknown refresh token")
        sessions.remove(old.key)
        return ok(newSession(old.value.user))
    }

    /** Keeps a reset token for a known e-mail; the answer is the same either way. */
    private fun reset(r: Request): Reply {
        val email = r.obj().str("email")?.trim()?.lowercase() ?: throw HttpError(400, "missing email")
        if (email in users) resets[email] = UUID.randomUUID().toString()
        return ok(null)
    }

    private fun newSession(user: User): JsonObject {
        val access = UUID.randomUUID().toString()
        val session = Session(user, UUID.randomUUID().toString(), clock() + TOKEN_LIFETIME_MS)
        sessions[access] = session
        return buildJsonObject {
            put("accessToken", access)
            put("refreshToken", session.refreshToken)
            put("tokenType", "Bearer")
            put("expiresIn", TOKEN_LIFETIME_MS / 1000)
            put("userId", user.id)
        }
    }

    private fun token(r: Request) = r.headers["authorization"]?.removePrefix("Bearer ")?.trim()

    internal fun session(r: Request): Session {
        val token = token(r) ?: throw HttpError(401, "not logged in")
        val session = sessions[token] ?: throw HttpError(401, "session inconnue")
        if (session.expiresAt < clock()) throw HttpError(401, "session expired")
        return session
    }

    /** Gives the reader of [email] a subscription until [expiration] (ISO-8601); for tests only. */
    fun subscribe(email: String, expiration: String) = synchronized(this) {
        val user = users[email.trim().lowercase()] ?: throw IllegalArgumentException("no reader $email")
        user.profile["subscription"] = buildJsonObject {
            put("expiration", expiration)
            put("label", "Numérique")
            put("content", true)
            put("pdf", false)
            put("games", false)
        }
    }

    internal fun profile(user: User) = JsonObject(mapOf("id" to JsonPrimitive(user.id), "email" to JsonPrimitive(user.email)) + user.profile)

    private fun editProfile(user: User, body: JsonObject): Reply {
        for (k in listOf("firstname", "lastname", "pseudo", "phone")) {
            if (k in body) body[k].let { if (it is JsonNull) user.profile.remove(k) else user.profile[k] = JsonPrimitive((it as JsonPrimitive).content.trim()) }
        }
        (body["email"] as? JsonPrimitive)?.content?.trim()?.lowercase()?.takeIf { it != user.email }?.let { email ->
            if (!EMAIL.matches(email)) throw HttpError(400, "adresse e-mail invalide")
            if (email in users) throw HttpError(409, "un compte utilise déjà cette adresse e-mail")
            users.remove(user.email)
            user.email = email
            users[email] = user
        }
        (body["address"] as? JsonObject)?.let { a ->
            // As AddressEditParams: address, zipcode and city are required, complement is not.
            for (k in listOf("address", "zipcode", "city")) if (a.str(k).isNullOrBlank()) throw HttpError(400, "missing $k")
            if (!Regex("\\d{5}").matches(a.str("zipcode")!!)) throw HttpError(400, "zipcode has five digits")
            user.profile["address"] = a
        }
        return ok(profile(user))
    }

    /** The ids of the user's bookmarked articles, in the order they were bookmarked. */
    private fun articleIds(user: User) = JsonArray(user.articles.map { JsonPrimitive(it) })

    /** Every topic with the user's choice; main topics are favourites unless the user says otherwise. */
    private fun favorites(user: User) = JsonArray(content.topics.map { t ->
        buildJsonObject {
            put("topic", content.topicDto(t))
            put("favorite", user.favorites[t.str("id")] ?: (t.str("type") == "main"))
        }
    })

    private fun editFavorites(user: User, items: List<JsonObject>): Reply {
        val edits = items.map { (it.str("topicId") ?: throw HttpError(400, "missing topicId")) to it.bool("favorite") }
        for ((id, _) in edits) content.topic(id)
        user.favorites.putAll(edits)
        return ok(favorites(user))
    }

    private fun newsletters(user: User) = JsonArray(content.newsletters.map { n ->
        val (enabled, date) = user.newsletters[n.str("key")] ?: (false to null)
        buildJsonObject {
            put("key", n.str("key"))
            put("label", n.str("label"))
            put("enabled", enabled)
            put("date", date)
        }
    })

    private fun editNewsletters(user: User, items: List<JsonObject>): Reply {
        val keys = content.newsletters.mapNotNull { it.str("key") }
        for (item in items) {
            val key = item.str("key") ?: throw HttpError(400, "missing key")
            if (key !in keys) throw HttpError(404, "no newsletter $key")
            user.newsletters[key] = item.bool("enabled") to item.str("date")
        }
        return ok(newsletters(user))
    }

    internal fun hash(password: String, salt: ByteArray): ByteArray =
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(PBEKeySpec(password.toCharArray(), salt, 10_000, 256)).encoded

    internal fun Request.obj() = body as? JsonObject ?: throw HttpError(400, "body must be a JSON object")
    private fun Request.list() = (body as? JsonArray ?: throw HttpError(400, "body must be a JSON array")).map { it.jsonObject }

    private companion object {
        val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        const val TOKEN_LIFETIME_MS = 3_600_000L
    }
}
