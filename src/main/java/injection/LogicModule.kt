package injection

import com.midezo.kmm.data.universe.UniverseDataSource
import com.midezo.kmm.logic.universe.UniverseManager
import com.midezo.kmm.logic.user.UserRepository
import di.ServiceLocator
import kit.Kit

/** The shared logic the view models read, built from the ServiceLocator and Kit. */
object LogicModule {
    @JvmField
    val universeManager: Lazy<Any?> = lazy {
        UniverseManager(ServiceLocator.cacheStore, UniverseDataSource(Kit.get().getRestClient(Kit.REST_CONTENT)))
    }

    fun userManager(): UserRepository = ServiceLocator.userRepository

    fun profileManager(): UserRepository = ServiceLocator.userRepository
}
