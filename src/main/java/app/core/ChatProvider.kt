/*
 * Produces, per id, either the shared Ktor HTTP client (id 0) or a chat adapter wired to a
 * ChatAIActivity's handlers (any other id). CoreModule uses id 0 for its httpClient property, so
 * the first read of that property also lazily builds httpEngine, articleRepository and isDebug.
 * Each target is cast to the type its id expects.
 */
package app.core

import fr.torrolix.midezo.clone.ui.chat.ChatAIActivity
import fr.torrolix.midezo.clone.ui.chat.ChatAdapter
import http.ClientSetup
import http.JsonSetup
import http.LoggingSetup
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.f_2
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.n_2
import kotlinx.serialization.json.Json
import responses.ResponseSetup

// Builds one of several values from the given target, chosen by id.
class ChatProvider(private val target: Any?, private val id: Int) : () -> Any? {
    override fun invoke(): Any? = when (id) {
        0 -> {
            val core = target as CoreModule
            val engine = core.httpEngine as HttpClientEngine
            val json = core.articleRepository as Json
            val isDebug = core.isDebug as Boolean
            // All plugins are installed on this config before it is handed to HttpClient below, so
            // the client is built with the complete setup.
            val config = HttpClientConfig<HttpClientEngineConfig>()
            config.install(n_2.d, ClientSetup(0))
            config.install(ContentNegotiation, JsonSetup(json))
            // The module's debug flag is passed straight to the logging setup.
            config.install(Logging, LoggingSetup(isDebug))
            config.install(f_2.d, ResponseSetup(1))
            HttpClient(engine, config)
        }
        else -> {
            val activity = target as ChatAIActivity
            val adapterMode = activity.adapterMode
            // The callbacks are bound method references, so the adapter keeps a reference to this
            // activity for as long as it lives.
            ChatAdapter(
                adapterMode,
                activity::onSuggestionClicked,
                activity::onArticleTopicClicked,
                activity::onArticleBookmarkClicked,
                activity::onArticleClicked,
            )
        }
    }
}
