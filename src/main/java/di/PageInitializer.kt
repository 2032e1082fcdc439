package di

/** The initializer of ServiceLocator.pageLazy (kind 2). */
class PageInitializer(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // Nothing reads ServiceLocator.pageLazy and what it held is not known, so it holds no value.
        2 -> Unit
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
