package di

/** The initializer of ServiceLocator.feedLazy (kind 3). */
class FeedInitializer(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // Nothing reads ServiceLocator.feedLazy and what it held is not known, so it holds no value.
        3 -> Unit
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
