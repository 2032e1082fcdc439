package di

/** The initializer of the lazy that ServiceLocator's init creates and never stores (kind 4). */
class UnstoredLazyInitializer(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // Nothing reads the lazy that ServiceLocator's init creates and never stores and what it held is not known, so it holds no value.
        4 -> Unit
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
