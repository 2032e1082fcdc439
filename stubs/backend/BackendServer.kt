// Stand-in for the app's own backend (the content service and the user service behind
// ArticleSettings' hosts), which can't be had. A small HTTP server on 127.0.0.1 that answers from
// the data file stubs/backend/data.json and from the users that sign up (kept in memory).
// The start command and the tests run it; the system property midezo.localServerPort (its port) points the app's hosts at it.
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** One request, as the handlers see it. [params] are the `{name}` parts of the route's path. */
class Request(
    val method: String,
    val params: Map<String, String>,
    val query: Map<String, String>,
    val headers: Map<String, String>,
    val body: JsonElement?,
) {
    fun int(name: String, default: Int): Int =
        query[name]?.let { it.toIntOrNull() ?: throw HttpError(400, "$name must be a number") } ?: default
}

/** The answer: an HTTP status and the JSON envelope `{meta, data}` that ResultDTO reads, or a file's [bytes] of [type]. */
class Reply(val status: Int, val body: JsonObject, val bytes: ByteArray? = null, val type: String = "application/json; charset=utf-8")

class HttpError(val status: Int, message: String) : Exception(message)

class Route(val method: String, path: String, val handle: (Request) -> Reply) {
    private val names = Regex("\\{(\\w+)}").findAll(path).map { it.groupValues[1] }.toList()
    private val pattern = Regex(path.replace(Regex("\\{\\w+}"), "([^/]+)"))

    fun match(method: String, path: String): Map<String, String>? {
        if (method != this.method) return null
        val m = pattern.matchEntire(path) ?: return null
        return names.zip(m.groupValues.drop(1).map { URLDecoder.decode(it, "UTF-8") }).toMap()
    }
}

fun ok(data: JsonElement?, status: Int = 200, meta: JsonObjectBuilder.() -> Unit = {}): Reply =
    Reply(status, buildJsonObject {
        put("meta", buildJsonObject { put("status", "ok"); meta() })
        if (data != null) put("data", data)
    })

/** Both services share one port: their paths don't overlap, so both hosts may point here. */
class BackendServer(dataFile: File = File(System.getProperty("backend.data", "stubs/backend/data.json"))) {
    val content = ContentService(Json.parseToJsonElement(dataFile.readText()) as JsonObject)
    val users = UserService(content)
    val fenteno = FentenoService()
    val account = AccountService(users)
    val ads = AdsService()
    private val routes = content.routes() + users.routes() + fenteno.routes() + AudioService(content).routes() + StoriesService(content).routes() + ChatService(content).routes() + account.routes() + ads.routes() + CommentsService(content, users).routes() + PersonalDataService(users).routes() + FavoritesService(content, users).routes() + PushTagsService(File(dataFile.absoluteFile.parentFile, "pushtags.json")).routes() + CityService(content, File(dataFile.absoluteFile.parentFile, "cities.json")).routes()
    private var server: HttpServer? = null

    /** Starts on 127.0.0.1 ([port] 0 = a free one) and gives the base URL, e.g. http://127.0.0.1:41234. */
    fun start(port: Int = 0): String {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { exchange -> exchange.use { answer(it) } }
        s.createContext("/v1/kiosk", KioskService(content))
        s.start()
        server = s
        return "http://127.0.0.1:${s.address.port}"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun answer(exchange: HttpExchange) {
        val reply = try {
            val path = exchange.requestURI.rawPath.trimEnd('/')
            val method = exchange.requestMethod
            val (route, params) = routes.firstNotNullOfOrNull { r -> r.match(method, path)?.let { r to it } }
                ?: throw HttpError(if (routes.any { it.match(it.method, path) != null }) 405 else 404, "no route for $method $path")
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val body = if (text.isBlank()) null else try {
                Json.parseToJsonElement(text)
            } catch (e: Exception) {
                throw HttpError(400, "body is not JSON")
            }
            val headers = exchange.requestHeaders.mapKeys { it.key.lowercase() }.mapValues { it.value.first() }
            route.handle(Request(method, params, query(exchange.requestURI.rawQuery), headers, body))
        } catch (e: HttpError) {
            Reply(e.status, buildJsonObject {
                put("meta", buildJsonObject { put("status", "error"); put("error_message", e.message) })
            })
        }
        val bytes = reply.bytes ?: reply.body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun query(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (k, v) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    companion object {
        /** Runs the server alone: `java -cp ... backend.BackendServer [port]`. */
        @JvmStatic
        fun main(args: Array<String>) {
            println(BackendServer().start(args.firstOrNull()?.toInt() ?: 0))
        }
    }
}
