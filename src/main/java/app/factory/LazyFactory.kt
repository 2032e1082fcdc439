/*
 * A no-argument factory that builds one of three objects by n. Code 0 builds a sealed-class
 * serializer for menu section items. Code 1 builds a story repository, and the default builds
 * universe logic; both of these draw their dependencies from ServiceLocator. Each call to invoke
 * constructs a new instance.
 */
package app.factory

import app.story.StoryRepositoryImpl
import com.midezo.kmm.logic.menu.MenuSectionItemEntity
import com.midezo.kmm.logic.universe.UniverseLogic
import di.ServiceLocator
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SealedClassSerializer

@OptIn(InternalSerializationApi::class)
class LazyFactory(val n: Int) : () -> Any? {
    override fun invoke() = when (n) {
        // The subclass array and the serializer array must stay in the same order, because the
        // serializer pairs each subclass with the serializer at the same index. Adding a subclass
        // means adding an entry to both arrays.
        0 -> SealedClassSerializer(
            "com.midezo.kmm.logic.menu.MenuSectionItemEntity",
            MenuSectionItemEntity::class,
            arrayOf(
                MenuSectionItemEntity.App::class,
                MenuSectionItemEntity.Link::class,
                MenuSectionItemEntity.SearchMyCity::class,
                MenuSectionItemEntity.Topic::class,
                MenuSectionItemEntity.Topics::class
            ),
            arrayOf(
                MenuSectionItemEntity.App.serializer(),
                MenuSectionItemEntity.Link.serializer(),
                MenuSectionItemEntity.SearchMyCity.serializer(),
                MenuSectionItemEntity.Topic.serializer(),
                MenuSectionItemEntity.Topics.serializer()
            )
        )

        // Dependencies are read when invoke runs, not when the factory is constructed.
        1 -> StoryRepositoryImpl(ServiceLocator.imageLazy.value)
        else -> UniverseLogic(
            ServiceLocator.cacheStore,
            ServiceLocator.favoriteLazy.value
        )
    }
}
