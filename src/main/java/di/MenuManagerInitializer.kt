package di

import app.menu.MenuDataSource
import com.midezo.kmm.logic.menu.MenuManager
import kit.Kit

/** The initializer of ServiceLocator.menuManagerLazy (kind 6): the MenuManager that MenuViewModel's MenuController reads. */
class MenuManagerInitializer(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        6 -> Kit.get().let { kit -> MenuManager(kit.cacheStore, MenuDataSource(kit.getRestClient(Kit.REST_CONTENT))) }
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
