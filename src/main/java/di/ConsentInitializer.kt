package di

/** The initializer of ServiceLocator.consentLazy (kind 1). */
class ConsentInitializer(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // Nothing reads ServiceLocator.consentLazy and what it held is not known, so it holds no value.
        1 -> Unit
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
