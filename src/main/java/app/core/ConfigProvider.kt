/*
 * Creates, per id, values that need no target: the HTTP engine (id 0, used by
 * CoreModule.httpEngine), a source factory, a plugin registry, or, for any unmatched id, the
 * ArticleSettings value itself. Id 3 never returns and always throws.
 */
package app.core

import enginesetup.EngineSetup
import fr.torrolix.midezo.clone.iaudio.core.error.IAudioError
import httpengine.EngineConfig
import httpengine.HttpEngine
import plugindefaults.DefaultPlugin
import plugins.Plugin
import plugins.PluginRegistry
import preferences.ArticleSettings
import sources.SourceFactory
import java.util.Arrays
import java.util.ServiceConfigurationError

// Builds one of several lazily created values, chosen by id.
class ConfigProvider(private val id: Int) : () -> Any? {
    override fun invoke(): Any? = when (id) {
        0 -> {
            val block = EngineSetup.configure
            // A fresh config first passes through the shared configure block, so the engine is
            // built from the already configured settings.
            val config = EngineConfig()
            block.invoke(config)
            HttpEngine(config)
        }
        1 -> SourceFactory(0)
        2 -> {
            // The available implementations are listed directly instead of being looked up at runtime.
            val iterator = try {
                Arrays.asList<Plugin>(DefaultPlugin()).iterator()
            } catch (e: Throwable) {
                // Any failure while building the list surfaces as a ServiceConfigurationError that
                // keeps the original cause.
                throw ServiceConfigurationError(e.message, e)
            }
            PluginRegistry.create(iterator.asSequence().toList())
        }
        3 -> throw IAudioError.ConfigurationException.IAudioUninitialized
        else -> ArticleSettings
    }
}
