package di

/** The initializer of ServiceLocator.adSlotLazy (kind 6). */
class AdSlotInitializer(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // Nothing reads ServiceLocator.adSlotLazy and what it held is not known, so it holds no value.
        6 -> Unit
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
