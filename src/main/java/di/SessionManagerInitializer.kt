/*
 * Each invoke with kind 3 builds a new SessionManager over ArticleSettings.settingsProvider; any
 * other kind throws IllegalArgumentException.
 */
package di

import config.ArticleSettings
import session.SessionManager

/** The initializer of ServiceLocator.sessionLazy (kind 3). */
class SessionManagerInitializer(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        3 -> SessionManager(ArticleSettings.settingsProvider)
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
