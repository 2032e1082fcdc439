/*
 * Holds the application's shared objects as lazy properties, each built on first read by a
 * provider given this module and an id. Providers read other properties back from the module, so
 * one read can build a chain. For example, httpClient needs httpEngine, articleRepository and
 * isDebug, and articleRepository2 needs cacheManager, which needs storageDir, articleRepository
 * and cacheStore. Properties are typed Any?, so the code that uses them casts them. Rest clients
 * are looked up by id in the restClients map.
 */
package app.core

import debug.DebugFlagFactory
import fr.priralin.kmm.core.cache.CacheManager
import jsonconfig.JsonSettings
import messaging.MessagingFactory
import messaging.SessionStoreFactory
import monitoring.NetworkMonitorFactory
import monitoring.UserRepositoryFactory
import notifications.NotificationManagerFactory
import prefs.PreferencesFactory
import rest.PushServiceFactory
import rest.RestClientsFactory
import rest.SessionRepositoryFactory
import store.RefreshResult
import transport.RestClient
import java.util.LinkedHashMap

class CoreModule(val config: CoreConfig) {
    val articleRepository by lazy(JsonFactory(this, 0))
    val isDebug by lazy(DebugFlagFactory(this, 1))
    val preferences by lazy(PreferencesFactory(this, 1))
    val storageDir by lazy(ServiceProvider(0))
    val cacheStore by lazy(CacheStoreFactory(this, 0))
    val settings by lazy(FileProvider(0))
    private val cacheManager by lazy(DependencyProvider(this, 0))
    val networkMonitor by lazy(NetworkMonitorFactory(this, 1))
    val articleRepository2 by lazy(ArticleProvider(this, 0))
    val sessionStore by lazy(SessionStoreFactory(this, 1))
    val userRepository by lazy(UserRepositoryFactory(this, 2))
    val notificationManager by lazy(NotificationManagerFactory(this, 1))
    val messaging by lazy(MessagingFactory(this, 1))
    val httpEngine by lazy(ConfigProvider(0))
    val httpClient by lazy(ChatProvider(this, 0))
    val restClients by lazy(RestClientsFactory(this, 1))
    val sessionRepository by lazy(SessionRepositoryFactory(this, 1))
    val pushService by lazy(PushServiceFactory(this, 1))

    companion object {
        var instance: CoreModule? = null
    }

    class CoreConfig(
        val json: JsonSettings,
        val restClientConfigs: LinkedHashMap<*, *>,
    )

    /**
     * Exposes the private cacheManager cast to CacheManager; ArticleProvider calls this to build
     * articleRepository2.
     */
    fun getCacheManager(): CacheManager = cacheManager as CacheManager

    /**
     * An id that is missing from the map, or mapped to null, throws a Throwable naming that id.
     */
    fun getRestClient(id: String): RestClient =
        (restClients as Map<*, *>)[id] as RestClient? ?: throw Throwable("Unknown restClient (id: $id)")

    // Falls back to the only configured rest client when none is registered under the id.
    suspend fun refreshToken(
        id: String,
        accessToken: String,
        refreshCallback: suspend (RestClient, String) -> RefreshResult,
    ): RefreshResult {
        // With clients "a" and "b" and id "c", single() throws; with only "a" configured, id "c"
        // still refreshes through "a".
        val client = (restClients as Map<*, *>)[id] as RestClient?
        return refreshCallback.invoke(
            client ?: (restClients as Map<*, *>).values.single() as RestClient,
            accessToken
        )
    }
}
