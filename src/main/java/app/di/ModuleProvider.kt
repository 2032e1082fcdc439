/*
 * Acts as a no-argument factory function whose integer kind, fixed at construction, picks what
 * each invoke returns: a newly built serializer for StoryBlockEntity, a newly built view model fed
 * from the service locator, or the existing shared CoreModule instance.
 */
package app.di

import app.core.CoreModule

import com.midezo.kmm.logic.kiosk.KioskRepository
import com.midezo.kmm.logic.stories.StoryBlockEntity

import di.ServiceLocator

import kiosk.KioskViewModel

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SealedClassSerializer

// Builds a different dependency depending on kind.
class ModuleProvider(private val kind: Int) : () -> Any {
    /**
     * The opt-in is required because the SealedClassSerializer constructor is internal
     * serialization API.
     */
    @OptIn(InternalSerializationApi::class)
    override fun invoke(): Any {
        // Kind 0 registers empty subclass arrays; kind 1 casts the locator value, throwing
        // ClassCastException on a mismatch; any other kind, negatives included, throws
        // IllegalStateException until CoreModule.instance is set.
        val inst = when (kind) {
            0 -> SealedClassSerializer(
                "com.midezo.kmm.logic.stories.StoryBlockEntity",
                StoryBlockEntity::class,
                arrayOf(),
                arrayOf(),
            )
            1 -> KioskViewModel(ServiceLocator.kioskRepository.value as KioskRepository)
            else -> CoreModule.instance
                ?: throw IllegalStateException("CoreModule must be initialized before usage")
        }
        return inst
    }
}
