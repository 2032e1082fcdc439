package C8

/** The initializer of ServiceLocator.favoriteLazy (kind 6). */
class a_2(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // Only LazyFactory (not built) reads ServiceLocator.favoriteLazy, as the argument of UniverseLogic, which is missing: it holds no value.
        6 -> Unit
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
