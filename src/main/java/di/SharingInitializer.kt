package di

/** The initializer of ServiceLocator.sharingLazy (kind 4). */
class SharingInitializer(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // Nothing reads ServiceLocator.sharingLazy and what it held is not known, so it holds no value.
        4 -> Unit
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
