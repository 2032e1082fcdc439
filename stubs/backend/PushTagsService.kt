// Stand-in for the content service's list of push notification subjects (tags a reader can opt in to).
package backend

import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray

class PushTagsService(dataFile: File) {
    private val tags = Json.parseToJsonElement(dataFile.readText()) as JsonArray

    fun routes() = listOf(
        Route("GET", "/v1/push-tags") { ok(tags) },
    )
}
