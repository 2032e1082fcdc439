package rest

import api.ApiException
import config.AuthInterceptor
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import java.io.IOException
import java.util.concurrent.TimeUnit
import kit.Kit
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The HTTP client of one service: ktor over OkHttp, with the service's interceptor, headers and
 * request policy. Answers are JSON; a failed answer becomes an [ApiException], and one that ends
 * the user's session is handed to the service's [SessionHandler].
 */
class RestClient(val id: String, val config: Kit.ServiceConfig, val json: Json) {
    val baseUrl: String get() = config.baseUrl

    val httpClient: HttpClient = HttpClient(OkHttp) {
        expectSuccess = false
        engine {
            config {
                connectTimeout(this@RestClient.config.policy.connectTimeoutMillis, TimeUnit.MILLISECONDS)
                readTimeout(this@RestClient.config.policy.readTimeoutMillis, TimeUnit.MILLISECONDS)
            }
            this@RestClient.config.interceptor?.let { addInterceptor(it) }
        }
        if (this@RestClient.config.policy.retries > 0) {
            install(HttpRequestRetry) {
                retryOnException(maxRetries = this@RestClient.config.policy.retries, retryOnTimeout = true)
            }
        }
    }

    suspend fun <T> get(
        path: String,
        deserializer: DeserializationStrategy<T>,
        query: Map<String, String> = emptyMap(),
    ): T = send(HttpMethod.Get, path, deserializer, query, null)

    /**
     * Sends one request to [path] under the base URL and decodes the answer.
     *
     * @throws ApiException when the service cannot be reached or answers an error status.
     */
    suspend fun <T> send(
        method: HttpMethod,
        path: String,
        deserializer: DeserializationStrategy<T>,
        query: Map<String, String> = emptyMap(),
        body: JsonElement? = null,
    ): T {
        val url = URLBuilder(baseUrl).apply {
            appendPathSegments(path.trim('/').split('/'))
            query.forEach { (key, value) -> parameters.append(key, value) }
        }.build()
        // Whether the request goes out with the user's token: another request's failure may end the session meanwhile.
        val hadToken = (config.interceptor as? AuthInterceptor)?.hasToken() == true
        val response = try {
            httpClient.request(url) {
                this.method = method
                header("Accept", "application/json")
                config.headers.forEach { (key, value) -> header(key, value) }
                if (body != null) {
                    contentType(ContentType.Application.Json)
                    setBody(json.encodeToString(JsonElement.serializer(), body))
                }
            }
        } catch (e: IOException) {
            throw ApiException(ApiException.Kind.NETWORK, message = "$method $url: ${e.message}", cause = e)
        }
        val text = response.bodyAsText()
        if (!response.status.isSuccess()) {
            // The service's own words for the error (meta.error_message), when it gives them.
            val serverMessage = runCatching {
                json.parseToJsonElement(text).jsonObject["meta"]?.jsonObject?.get("error_message")?.jsonPrimitive?.contentOrNull
            }.getOrNull()
            val error = ApiException(
                ApiException.kindOf(response.status.value, hadToken),
                response.status.value,
                serverMessage ?: "$method $url: ${response.status}",
            )
            val handler = config.handler
            if (handler != null && handler.isAuthError(error)) {
                handler.onDisconnected()
            }
            throw error
        }
        return json.decodeFromString(deserializer, text)
    }
}
