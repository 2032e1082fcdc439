package di

/** The initializer of ServiceLocator.configLazy (kind 4). */
class ConfigInitializer(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // Nothing reads ServiceLocator.configLazy and what it held is not known, so it holds no value.
        4 -> Unit
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
