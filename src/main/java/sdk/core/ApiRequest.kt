package sdk.core

import android.content.Context
import android.os.Bundle
import org.json.JSONObject

/**
 * A request to the API of another version's SDK layer, as app.dispatch.TaskRunnable kind 2 sends it: it
 * holds its arguments; the call itself is not in the tree.
 */
class ApiRequest(
    val accessToken: Any?,
    val graphPath: String,
    val parameters: Bundle?,
    val httpMethod: RequestMethod?,
    val callback: Any?,
) {
    external fun executeAndWait(): ApiResponse
}

abstract class ApiResponse {
    abstract val jsonObject: JSONObject?
}

enum class RequestMethod { GET, POST, DELETE }

/** That layer's settings: the application context it was started with. */
abstract class SdkConfig {
    companion object {
        @JvmStatic external fun applicationContext(): Context
    }
}
