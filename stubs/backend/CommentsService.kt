// Stand-in for the app's comments service (on ArticleSettings' API host, as the Logora token
// service): the comments of each article (list, answers, like/dislike, reports, muted readers),
// the comments status of the embed, the Logora token, and the page that stands for the Logora
// debate script. Seed comments come from stubs/backend/comments.json; what readers do is kept in memory.
package backend

import java.io.File
import java.util.UUID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class CommentsService(
    private val content: ContentService,
    private val users: UserService,
    dataFile: File = File(System.getProperty("backend.comments", "stubs/backend/comments.json")),
) {
    private class Comment(
        val id: String, val articleId: String, val parentId: String?, val authorId: String, val authorName: String,
        val content: String, val createdAt: String, val baseLikes: Int, val baseDislikes: Int,
    ) {
        val reactions = mutableMapOf<String, String>()   // reader id -> LIKE or DISLIKE
        val reports = mutableSetOf<String>()             // reader ids
        val likes get() = baseLikes + reactions.values.count { it == LIKE }
        val dislikes get() = baseDislikes + reactions.values.count { it == DISLIKE }
        val hidden get() = reports.size >= REPORT_LIMIT
    }

    private val comments = Json.parseToJsonElement(dataFile.readText()).jsonObject["comments"]!!.jsonArray.map {
        val c = it.jsonObject
        val author = c["author"]!!.jsonObject
        Comment(
            c.str("id")!!, c.str("articleId")!!, c.str("parentId"), author.str("id")!!, author.str("name")!!,
            c.str("content")!!, c.str("createdAt")!!, c["likes"]?.jsonPrimitive?.int ?: 0, c["dislikes"]?.jsonPrimitive?.int ?: 0,
        )
    }.toMutableList()
    private val muted = mutableMapOf<String, MutableSet<String>>()   // reader id -> muted author ids
    private val logoraTokens = mutableMapOf<String, String>()        // reader id -> token

    fun routes() = listOf(
        Route("GET", "/embed/comments") { r -> synchronized(this) { status(r) } },
        Route("GET", "/v1/comments/{articleId}") { r -> synchronized(this) { list(r) } },
        Route("POST", "/v1/comments/{articleId}") { r -> synchronized(this) { answer(r) } },
        Route("GET", "/v1/comments/{articleId}/{commentId}/replies") { r -> synchronized(this) { replies(r) } },
        Route("PUT", "/v1/comments/{articleId}/{commentId}/reaction") { r -> synchronized(this) { react(r) } },
        Route("POST", "/v1/comments/{articleId}/{commentId}/report") { r -> synchronized(this) { report(r) } },
        Route("PUT", "/v1/me/muted/{authorId}") { r -> synchronized(this) { mute(r, true) } },
        Route("DELETE", "/v1/me/muted/{authorId}") { r -> synchronized(this) { mute(r, false) } },
        Route("GET", "/v1/logora/token") { r -> synchronized(this) { ok(buildJsonObject { put("token", logoraTokens.getOrPut(users.session(r).user.id) { UUID.randomUUID().toString() }) }) } },
        Route("GET", "/debat.js") { _ -> Reply(200, JsonObject(emptyMap()), DEBATE_SCRIPT.toByteArray(), "text/javascript; charset=utf-8") },
    )

    /** The reader of the request's token, or null without one. */
    private fun reader(r: Request): UserService.User? =
        if (r.headers["authorization"] == null) null else users.session(r).user

    private fun articleId(r: Request) = articleIdOf(r.params.getValue("articleId"))

    private fun articleIdOf(key: String) = content.article(key).str("id")!!

    private fun visible(articleId: String) = comments.filter { it.articleId == articleId && !it.hidden }

    /** The embed's status: the number of visible comments of the article `uid`. */
    private fun status(r: Request): Reply {
        val uid = r.query["uid"] ?: throw HttpError(400, "missing uid")
        val count = visible(articleIdOf(uid)).size
        return Reply(200, buildJsonObject {
            put("success", true)
            put("resource", buildJsonObject { put("id", uid); put("comments_count", count) })
        })
    }

    /** The article's comments (no answers), newest first, a page at a time, as the reader sees them. */
    private fun list(r: Request): Reply {
        val reader = reader(r)
        val articleId = articleId(r)
        val parents = visible(articleId).filter { it.parentId == null }.sortedByDescending { it.createdAt }
        val page = r.int("page", 1).coerceAtLeast(1)
        val size = r.int("itemsPerPage", 20).coerceIn(1, 100)
        val items = parents.drop((page - 1) * size).take(size)
        return ok(buildJsonObject {
            put("containerId", articleId)
            put("total", visible(articleId).size)
            put("hasMore", page * size < parents.size)
            put("comments", JsonArray(items.map { dto(it, reader) }))
            if (reader != null) put("user", buildJsonObject { put("id", reader.id); put("name", name(reader)) })
        })
    }

    /** The answers to a comment, oldest first. */
    private fun replies(r: Request): Reply {
        val reader = reader(r)
        val parent = comment(r)
        return ok(JsonArray(visible(parent.articleId).filter { it.parentId == parent.id }.sortedBy { it.createdAt }.map { dto(it, reader) }))
    }

    /** A new comment, or an answer to a comment of the article (`parentId`); answers are one level deep. */
    private fun answer(r: Request): Reply {
        val reader = users.session(r).user
        val articleId = articleId(r)
        val body = r.body as? JsonObject ?: throw HttpError(400, "body must be a JSON object")
        val text = body.str("content")?.trim().orEmpty()
        if (text.isEmpty()) throw HttpError(400, "commentaire vide")
        if (text.length > MAX_LENGTH) throw HttpError(400, "un commentaire a au plus $MAX_LENGTH caractères")
        val parentId = body.str("parentId")?.let { id ->
            val parent = comments.firstOrNull { it.id == id && it.articleId == articleId && !it.hidden } ?: throw HttpError(404, "no comment $id")
            parent.parentId ?: parent.id
        }
        val comment = Comment(
            "c" + UUID.randomUUID().toString().take(8), articleId, parentId, reader.id, name(reader), text,
            java.time.Instant.now().toString(), 0, 0,
        )
        comments += comment
        return ok(dto(comment, reader), status = 201)
    }

    /** LIKE or DISLIKE: the same reaction again takes it back, the other one replaces it. Not on one's own comment. */
    private fun react(r: Request): Reply {
        val reader = users.session(r).user
        val comment = comment(r)
        val reaction = (r.body as? JsonObject)?.str("reaction")
        if (reaction != LIKE && reaction != DISLIKE) throw HttpError(400, "reaction must be LIKE or DISLIKE")
        if (comment.authorId == reader.id) throw HttpError(400, "on ne peut pas noter son propre commentaire")
        if (comment.reactions[reader.id] == reaction) comment.reactions.remove(reader.id) else comment.reactions[reader.id] = reaction
        return ok(dto(comment, reader))
    }

    /** One report per reader, not on one's own comment; at REPORT_LIMIT reports the comment is hidden. */
    private fun report(r: Request): Reply {
        val reader = users.session(r).user
        val comment = comment(r)
        if (comment.authorId == reader.id) throw HttpError(400, "on ne peut pas signaler son propre commentaire")
        if (!comment.reports.add(reader.id)) throw HttpError(409, "déjà signalé")
        return ok(buildJsonObject { put("id", comment.id); put("hidden", comment.hidden) })
    }

    /** Mutes or unmutes an author for the reader: a muted author's comments come without their text. */
    private fun mute(r: Request, on: Boolean): Reply {
        val reader = users.session(r).user
        val authorId = r.params.getValue("authorId")
        if (authorId == reader.id) throw HttpError(400, "on ne peut pas se masquer soi-même")
        if (comments.none { it.authorId == authorId }) throw HttpError(404, "no author $authorId")
        val set = muted.getOrPut(reader.id) { mutableSetOf() }
        if (on) set += authorId else set -= authorId
        return ok(JsonArray(set.sorted().map(::JsonPrimitive)))
    }

    private fun comment(r: Request): Comment {
        val articleId = articleId(r)
        val id = r.params.getValue("commentId")
        return comments.firstOrNull { it.id == id && it.articleId == articleId && !it.hidden } ?: throw HttpError(404, "no comment $id")
    }

    private fun name(user: UserService.User) =
        (user.profile["firstname"] as? JsonPrimitive)?.content ?: user.email.substringBefore('@')

    private fun dto(c: Comment, reader: UserService.User?): JsonObject {
        val isMuted = reader != null && c.authorId in muted[reader.id].orEmpty()
        return buildJsonObject {
            put("id", c.id)
            c.parentId?.let { put("parentId", it) }
            put("author", buildJsonObject { put("id", c.authorId); put("name", c.authorName); put("muted", isMuted) })
            if (!isMuted) put("content", c.content)
            put("createdAt", c.createdAt)
            put("likes", c.likes)
            put("dislikes", c.dislikes)
            reader?.let { c.reactions[it.id] }?.let { put("reaction", it) }
            put("repliesCount", visible(c.articleId).count { it.parentId == c.id })
            put("mine", reader?.id == c.authorId)
        }
    }

    private companion object {
        const val LIKE = "LIKE"
        const val DISLIKE = "DISLIKE"
        const val REPORT_LIMIT = 3
        const val MAX_LENGTH = 1000

        /** Stands for the debate script: it shows the debate's path and the signed-in state. */
        const val DEBATE_SCRIPT = """(function () {
  var c = window.logora_config || {};
  var app = document.getElementById("logora_app");
  if (app) app.textContent = "Débat : " + (c.initial_path || "") + (c.remote_auth ? " (connecté)" : "");
})();
"""
    }
}
