package di

/** The initializer of ServiceLocator.storeLazy (kind 1). */
class StoreInitializer(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // Nothing reads ServiceLocator.storeLazy and what it held is not known, so it holds no value.
        1 -> Unit
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
