package di

/** The initializer of ServiceLocator.storageLazy (kind 2). */
class StorageInitializer(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // Nothing reads ServiceLocator.storageLazy and what it held is not known, so it holds no value.
        2 -> Unit
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
