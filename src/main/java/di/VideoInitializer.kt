package di

/** The initializer of ServiceLocator.videoLazy (kind 3). */
class VideoInitializer(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // Nothing reads ServiceLocator.videoLazy and what it held is not known, so it holds no value.
        3 -> Unit
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
