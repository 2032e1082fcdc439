package di

/** The initializer of ServiceLocator.contentLazy (kind 1). */
class ContentInitializer(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // Nothing reads ServiceLocator.contentLazy and what it held is not known, so it holds no value.
        1 -> Unit
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
