// Stand-in for the app's content service (ArticleSettings' content host): topics, the launch
// data, the menu, topic pages, articles and search, all built from stubs/backend/data.json.
// JSON shapes follow com.midezo.kmm.data (TopicDTO, ArticleDTO, ArticleDetailsDTO, MenuSectionDTO).
package backend

import java.text.Normalizer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class ContentService(data: JsonObject) {
    val topics: List<JsonObject> = data.getValue("topics").jsonArray.map { it.jsonObject }
    val articles = data.getValue("articles").jsonArray.map { it.jsonObject }
        .sortedByDescending { it.str("creationDate") }
    val newsletters: List<JsonObject> = data.getValue("newsletters").jsonArray.map { it.jsonObject }
    private val homeTopic = data.getValue("homeTopic").jsonPrimitive.content
    /** The menu's last section (links, apps, topic groups); a topic group's sub-topics are topic ids. */
    private val menuSection = data["menuSection"] as? JsonObject
    /** What only an article's page shows (picture, sponsor, live status, more blocks), by article id. */
    private val pageExtras = (data["articleDetails"] as? JsonObject).orEmpty()

    fun routes() = listOf(
        Route("GET", "/v1/launch") { ok(launch()) },
        Route("GET", "/v1/topics") { r -> ok(JsonArray(topics.filter { t -> r.query["type"].let { it == null || it == t.str("type") } }.map(::topicDto))) },
        Route("GET", "/v1/topics/{id}") { r -> ok(topicDto(topic(r.params.getValue("id")))) },
        Route("GET", "/v1/topics/{id}/articles") { r -> topic(r.params.getValue("id")).let { t -> page(r, withAds(t, articlesOf(t.str("id")!!))) } },
        Route("GET", "/v1/articles") { r -> page(r, r.query["topic"]?.let { articlesOf(topic(it).str("id")!!) } ?: articles) },
        Route("GET", "/v1/articles/{id}") { r -> ok(details(article(r.params.getValue("id")))) },
        Route("GET", "/v1/search") { r -> page(r, search(r.query["q"] ?: throw HttpError(400, "missing q"))) },
        Route("GET", "/v1/menu") { ok(menu()) },
    )

    /** A topic by id or slug. */
    fun topic(key: String): JsonObject =
        topics.firstOrNull { it.str("id") == key || it.str("slug") == key } ?: throw HttpError(404, "no topic $key")

    /** An article by id or slug. */
    fun article(key: String): JsonObject =
        articles.firstOrNull { it.str("id") == key || it.str("slug") == key } ?: throw HttpError(404, "aucun article $key")

    /** What the start shows first: the home topic, the main topics and the breaking news. */
    private fun launch() = buildJsonObject {
        put("home", topicDto(topic(homeTopic)))
        put("topics", JsonArray(topics.filter { it.str("type") == "main" }.map(::topicDto)))
        put("breakingNews", JsonArray(articles.filter { it.bool("breakingNews") }.map(::articleDto)))
    }

    /** Articles of a topic and of its sub-topics (a region holds its towns), newest first. */
    fun articlesOf(topicId: String): List<JsonObject> {
        val ids = setOf(topicId) + topics.filter { it.str("parent") == topicId }.mapNotNull { it.str("id") }
        return articles.filter { a -> a.ids("topics").any { it in ids } }
    }

    /** Every word of the query must appear in the title, the chapo or the text; case and accents don't count. */
    private fun search(q: String): List<JsonObject> {
        val words = fold(q).split(Regex("\\W+")).filter { it.isNotEmpty() }
        if (words.isEmpty()) throw HttpError(400, "empty query")
        return articles.filter { a ->
            val text = fold(listOf(a.str("title"), a.str("chapo"), a.blocks().joinToString(" ") { it.str("html") ?: it.str("text") ?: "" })
                .joinToString(" ").replace(Regex("<[^>]+>"), " "))
            words.all { it in text }
        }
    }

    /** Sections of the menu: the main topics, then the other topics, each with its sub-topics, then the data's own section. */
    private fun menu() = buildJsonArray {
        for ((title, type) in listOf("Rubriques" to "main", "Thèmes" to "other")) {
            add(buildJsonObject {
                put("title", title)
                put("layout", "light")
                put("items", JsonArray(topics.filter { it.str("type") == type }.map { t ->
                    buildJsonObject {
                        put("type", "TOPIC")
                        put("label", t.str("name"))
                        put("topic", topicDto(t))
                        put("children", JsonArray(topics.filter { it.str("parent") == t.str("id") }.map(::topicDto)))
                    }
                }))
            })
        }
        menuSection?.let { m ->
            add(JsonObject(m + ("items" to JsonArray(m.getValue("items").jsonArray.map { it.jsonObject }.map { i ->
                JsonObject(i + ("children" to JsonArray(i.ids("children").map { topicDto(topic(it)) })))
            }))))
        }
    }

    /** The blocks a topic places among its articles: the topic's key for them and their type. */
    private val placed = listOf("ads" to "advertising", "scoreBoards" to "scoreboard", "sponsorHeaders" to "sponsorheader",
        "cityTitles" to "citytitle", "containers" to "container", "ctas" to "cta", "topicsRows" to "topics")

    /**
     * The topic's ad slots ("ads": provider, params, position in the topic's list) and score boards
     * ("scoreBoards": a match's board and its position) and sponsor headers ("sponsorHeaders": a
     * sponsor, subtitle, hex colours and position) and town titles ("cityTitles": name, position)
     * and containers ("containers": title, article ids, the "Voir plus" topic's id, position) and
     * CTAs ("ctas": style, label, link, tracking name, store plan, position) and topics rows ("topicsRows":
     * topic ids, position) put among its articles.
     */
    private fun withAds(t: JsonObject, articles: List<JsonObject>): List<JsonObject> {
        val items = articles.toMutableList()
        val slots = placed.flatMap { (key, type) ->
            (t[key] as? JsonArray).orEmpty().map { JsonObject(it.jsonObject + ("type" to JsonPrimitive(type))) }
        }
        for (ad in slots.sortedBy { it.getValue("position").jsonPrimitive.content.toInt() }) {
            val at = ad.getValue("position").jsonPrimitive.content.toInt()
            if (at <= items.size) items.add(at, JsonObject(ad.filterKeys { it != "position" }))
        }
        return items
    }

    private fun page(r: Request, all: List<JsonObject>): Reply {
        val page = r.int("page", 1)
        val size = r.int("itemsPerPage", 10)
        if (page < 1 || size !in 1..50) throw HttpError(400, "page starts at 1, itemsPerPage is 1 to 50")
        val items = all.drop((page - 1) * size).take(size).map { if (placed.any { (_, type) -> it.str("type") == type }) block(it) else articleDto(it) }
        return ok(JsonArray(items)) {
            put("totalItems", all.size)
            put("itemsPerPage", size)
            put("page", page)
        }
    }

    /** A placed block, its articles and topics (ids in the data) as the app reads them. */
    private fun block(b: JsonObject) = JsonObject(b + listOfNotNull(
        b["articles"]?.let { "articles" to JsonArray(b.ids("articles").map { articleDto(article(it)) }) },
        b["topics"]?.let { "topics" to JsonArray(b.ids("topics").map { topicDto(topic(it)) }) },
        b.str("seeMoreTopic")?.let { "seeMoreTopic" to topicDto(topic(it)) },
    ))

    fun topicDto(t: JsonObject) = JsonObject(t.filterKeys { it in setOf("id", "name", "type", "live", "icon") })

    fun articleDto(a: JsonObject) = buildJsonObject {
        for (k in listOf("id", "title", "type", "creationDate", "updatedDate", "free", "breakingNews", "picture", "liveStatus")) a[k]?.let { put(k, it) }
        put("topics", JsonArray(a.ids("topics").map { topicDto(topic(it)) }))
    }

    /** A paid article is locked: only its first block is sent (no subscription is ever paid here). */
    private fun details(listed: JsonObject): JsonObject {
        // The page's extras add to the article: their blocks come after its own.
        val a = (pageExtras[listed.str("id")] as? JsonObject)?.let { x ->
            JsonObject(listed + x + ("blocks" to JsonArray(listed.blocks() + x.blocks())))
        } ?: listed
        val locked = !a.bool("free", true)
        val blocks = a.blocks().let { if (locked) it.take(1) else it }.map { b ->
            when (b.str("type")) {
                "related" -> buildJsonObject {
                    put("type", "related")
                    put("articles", JsonArray(b.ids("articles").map { articleDto(article(it)) }))
                }
                "relatedArticle" -> article(b.str("articleId")!!).let { r ->
                    buildJsonObject {
                        put("type", "relatedArticle")
                        put("articleId", r.str("id"))
                        put("title", r.str("title"))
                        r["chapo"]?.let { put("summary", it) }
                        put("free", r.bool("free", true))
                    }
                }
                else -> b
            }
        }
        return JsonObject(articleDto(a) + buildJsonObject {
            for (k in listOf("author", "chapo", "picture", "sponsor", "liveStatus")) a[k]?.let { put(k, it) }
            put("blocks", JsonArray(blocks))
            put("locked", locked)
            put("shareUrl", "https://www.newspaper.example/article/" + a.str("slug"))
            put("commentsEnabled", !locked)
        })
    }

    fun fold(s: String) =
        Normalizer.normalize(s, Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "").lowercase()
}

fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content
fun JsonObject.bool(key: String, default: Boolean = false): Boolean = (this[key] as? JsonPrimitive)?.content?.toBooleanStrictOrNull() ?: default
private fun JsonObject.ids(key: String): List<String> = (this[key] as? JsonArray).orEmpty().map { it.jsonPrimitive.content }
private fun JsonObject.blocks(): List<JsonObject> = (this["blocks"] as? JsonArray).orEmpty().map { it.jsonObject }
