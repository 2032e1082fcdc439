// Stand-in for the AI chat of the app's content service (v1/chat): it answers from the articles of
// stubs/backend/data.json of the topic the question names or that match its words, and says so when
// none does. Sessions are kept in memory.
package backend

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class ChatService(private val content: ContentService) {
    /** Each session's questions, in order. */
    private val sessions = ConcurrentHashMap<String, MutableList<String>>()

    fun routes() = listOf(
        Route("POST", "/v1/chat") { ok(start(), 201) },
        Route("POST", "/v1/chat/{id}") { r -> ok(answer(r)) },
    )

    /** A new session: what the chat does, and the topics to ask about. */
    private fun start(): JsonObject {
        val id = UUID.randomUUID().toString()
        sessions[id] = mutableListOf()
        return response(id, listOf(
            text("Posez une question sur l'actualité : je réponds avec les articles publiés."),
            suggestions(content.topics.filter { it.str("type") == "main" || it.str("type") == "other" }.mapNotNull { it.str("name") }),
        ))
    }

    /**
     * A topic's articles when the question is the topic's name, else the articles that hold most of the
     * question's words (of 4 letters or more), best first; at most 3.
     */
    private fun answer(r: Request): JsonObject {
        val id = r.params.getValue("id")
        val questions = sessions[id] ?: throw HttpError(404, "no chat session $id")
        val query = (r.body as? JsonObject)?.get("query")?.let { (it as? JsonPrimitive)?.content }?.trim()
        if (query.isNullOrEmpty()) throw HttpError(400, "missing query")
        questions.add(query)
        val words = content.fold(query).split(Regex("\\W+")).filter { it.length >= 4 }.toSet()
        val topic = content.topics.firstOrNull { t -> t.str("name")?.let(content::fold) == content.fold(query) }
        val found = topic?.let { content.articlesOf(it.str("id")!!).take(3) }
            ?: content.articles.map { a -> a to words.count { it in content.fold(textOf(a)) } }
            .filter { it.second > 0 }
            .sortedByDescending { it.second }
            .take(3)
            .map { it.first }
        if (found.isEmpty()) return response(id, listOf(text("Aucun article publié ne parle de ce sujet.")))
        val intro = if (found.size == 1) "Un article en parle :" else "${found.size} articles en parlent :"
        return response(id, listOf(
            text(intro),
            buildJsonObject { put("type", "articles"); put("articles", JsonArray(found.map(content::articleDto))) },
        ))
    }

    private fun textOf(a: JsonObject): String =
        (listOf(a.str("title"), a.str("chapo")) + (a["blocks"] as? JsonArray).orEmpty().map { b -> b.jsonObject.let { it.str("html") ?: it.str("text") } })
            .filterNotNull().joinToString(" ").replace(Regex("<[^>]+>"), " ")

    private fun response(id: String, items: List<JsonObject>) = buildJsonObject {
        put("sessionId", id)
        put("items", JsonArray(items))
    }

    private fun text(text: String) = buildJsonObject { put("type", "text"); put("text", text) }

    private fun suggestions(list: List<String>) = buildJsonObject {
        put("type", "suggestions")
        put("nextQuerySuggestions", JsonArray(list.map(::JsonPrimitive)))
    }
}
