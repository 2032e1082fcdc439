/*
 * Builds an ArticleManager on Kit's cache store when kind is 4; any other kind throws
 * IllegalArgumentException.
 */
package di

import com.midezo.kmm.logic.article.ArticleManager
import kit.Kit

/** The initializer of ServiceLocator.articleManagerLazy (kind 4). */
class ArticleManagerInitializer(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        4 -> ArticleManager(Kit.get().cacheStore)
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
