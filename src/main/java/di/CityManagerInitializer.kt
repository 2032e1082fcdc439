package di

import cities.CityDataSource
import com.midezo.kmm.logic.city.CityManager
import kit.Kit

/**
 * The initializer of ServiceLocator.cityManagerLazy (kind 1).
 * The favourite city's manager: TopicManager and the city search read it as a CityManager.
 */
class CityManagerInitializer(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        1 -> Kit.get().let { kit ->
            CityManager(kit.cacheStore, CityDataSource(kit.getRestClient(Kit.REST_CONTENT)), ServiceLocator.storage)
        }
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
