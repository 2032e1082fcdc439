// Stand-in for the content service's city search (the towns a reader can pick as favourite city).
package backend

import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonObject

class CityService(private val content: ContentService, dataFile: File) {
    private val cities = (Json.parseToJsonElement(dataFile.readText()) as JsonArray).map { it.jsonObject }

    /** Towns whose name starts with or contains the query, accents and case aside; prefix matches first. */
    fun routes() = listOf(
        Route("GET", "/v1/cities/search") { r ->
            val q = content.fold(r.query["q"].orEmpty().trim())
            val hits = cities.filter { content.fold(it.str("name").orEmpty()).contains(q) }
                .sortedBy { if (content.fold(it.str("name").orEmpty()).startsWith(q)) 0 else 1 }
            ok(JsonArray(hits))
        },
    )
}
