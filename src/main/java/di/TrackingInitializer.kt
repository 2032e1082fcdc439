package di

/** The initializer of ServiceLocator.trackingLazy2 (kind 3). */
class TrackingInitializer(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // Nothing reads ServiceLocator.trackingLazy2 and what it held is not known, so it holds no value.
        3 -> Unit
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
