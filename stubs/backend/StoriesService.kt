// Stand-in for the stories of the app's content service (GET v1/stories): built from the articles
// of stubs/backend/data.json, as StoryDTO reads them.
package backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** The stories: the newest article of each main or other topic, one story each, newest first. */
class StoriesService(private val content: ContentService) {
    fun routes() = listOf(
        Route("GET", "/v1/stories") { ok(stories()) },
    )

    private fun stories(): JsonArray {
        val newest = content.topics.filter { it.str("type") == "main" || it.str("type") == "other" }
            .mapNotNull { content.articlesOf(it.str("id")!!).firstOrNull() }
            .distinctBy { it.str("id") }
            .sortedByDescending { it.str("creationDate") }
        return JsonArray(newest.map { a ->
            buildJsonObject {
                put("id", "story-" + a.str("id"))
                put("type", "article")
                put("article", content.articleDto(a))
            }
        })
    }
}
