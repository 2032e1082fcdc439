package serialization

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

/**
 * Holds the JSON format of the app's services. [configure] rebuilds it from a setup block; until
 * then it is the default format.
 */
object Serializers {
    @Volatile
    var json: Json = Json
        private set

    fun configure(setup: (JsonBuilder) -> Unit) {
        json = Json { setup(this) }
    }
}
