package di

/** The initializer of ServiceLocator.menuLazy (kind 4). */
class MenuInitializer(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // Nothing reads ServiceLocator.menuLazy and what it held is not known, so it holds no value.
        4 -> Unit
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
