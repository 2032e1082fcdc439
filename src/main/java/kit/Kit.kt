package kit

import com.midezo.kmm.logic.user.UserRepository
import config.ArticleSettings
import fr.priralin.kmm.core.cache.CacheStore
import fr.priralin.kmm.core.storage.KeyValueStorageDir
import kotlinx.serialization.json.Json
import network.RequestPolicy
import okhttp3.Interceptor
import rest.RestClient
import rest.SessionHandler

/**
 * The app's services: one REST client per configured service, and the repositories built on
 * them. MideZoApp builds it once at start-up and stores it in [instance].
 */
class Kit(val configuration: Configuration) {
    class Configuration(
        val json: Json,
        val services: LinkedHashMap<String, ServiceConfig>,
    )

    /**
     * A service: its base URL, and how its requests are sent (session handler, request policy,
     * interceptor and extra headers).
     */
    class ServiceConfig(val baseUrl: String, builder: Builder) {
        val handler: SessionHandler? = builder.handler
        val policy: RequestPolicy = builder.policy ?: RequestPolicy.Default
        val interceptor: Interceptor? = builder.interceptor
        val headers: Map<String, String> = builder.headers

        class Builder {
            var handler: SessionHandler? = null
            var policy: RequestPolicy? = null
            var interceptor: Interceptor? = null
            var headers: Map<String, String> = emptyMap()
        }
    }

    /** Clients are built on first use, in the order of the configuration. */
    val restClients: Map<String, RestClient> by lazy {
        configuration.services.entries.associateTo(LinkedHashMap()) { (id, service) ->
            id to RestClient(id, service, configuration.json)
        }
    }

    val cacheStore: CacheStore by lazy { CacheStore(KeyValueStorageDir.Holder.directory, configuration.json) }

    val userRepository: UserRepository by lazy {
        UserRepository(getRestClient(REST_USER), ArticleSettings.settingsProvider, configuration.json)
    }

    /**
     * @throws IllegalArgumentException for an id with no configured service.
     */
    fun getRestClient(id: String): RestClient =
        restClients[id] ?: throw IllegalArgumentException("Unknown restClient (id: $id)")

    /** Another version's shared HTTP client (ThunkFunction0 kind 1 reads it); this Kit has one client per service, so it has no body. */
    val httpClient: io.ktor.client.HttpClient external get

    companion object {
        const val REST_CONTENT = "MideZoKit.REST_CONTENT"
        const val REST_USER = "MideZoKit.REST_USER"
        const val LOGORA_AUTH = "MideZoKit.LOGORA_AUTH"
        const val REST_LOGORA = "MideZoKit.REST_LOGORA"

        @Volatile
        var instance: Kit? = null

        fun get(): Kit = instance ?: throw IllegalStateException("Kit must be initialized before usage")
    }
}
