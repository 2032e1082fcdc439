/*
 * Creates values that need no target, per id: the storage directory behind CoreModule.storageDir
 * (id 0), a serializer for StoryMediaEntity (id 1), objects obtained from PLYManager and
 * ParentComponent, and for any unmatched id a fixed list of three button configs.
 */
package app.core

import buttons.ButtonConfig
import com.midezo.kmm.logic.story.StoryMediaEntity
import fr.priralin.kmm.core.storage.StorageDir
import io.fenteno.managers.PLYManager
import io.fenteno.views.presentation.models.ParentComponent
import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

// Builds one of several lazily created values, chosen by id.
class ServiceProvider(private val id: Int) : () -> Any? {
    override fun invoke(): Any? = when (id) {
        0 -> StorageDir(StorageDir.storageDir)
        // Subclasses and serializers are paired by index; only Picture is registered, so other
        // StoryMediaEntity subtypes cannot be serialized through it.
        1 -> SealedClassSerializer(
            "com.midezo.kmm.logic.story.StoryMediaEntity",
            StoryMediaEntity::class,
            arrayOf<KClass<out StoryMediaEntity>>(StoryMediaEntity.Picture::class),
            arrayOf<KSerializer<out StoryMediaEntity>>(StoryMediaEntity.Picture.serializer()),
        )
        2 -> PLYManager.c()
        3 -> ParentComponent.c()
        else -> listOf(
            ButtonConfig(2131231420, 2132083493, 2132083492),
            ButtonConfig(2131231421, 2132083495, 2132083494),
            ButtonConfig(2131231422, 2132083497, 2132083496),
        )
    }
}
