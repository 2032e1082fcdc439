package di

/** The initializer of ServiceLocator.userLazy (kind 3). */
class UserInitializer(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // Nothing reads ServiceLocator.userLazy and what it held is not known, so it holds no value.
        3 -> Unit
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
