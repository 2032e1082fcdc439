package di

import kit.Kit

/**
 * The initializer of ServiceLocator.settingsLazy (kind 3).
 * The app's services (the CoreModule), as MideZoApp set them up.
 */
class KitInitializer(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        3 -> Kit.get()
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
