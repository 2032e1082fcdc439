package di

/** The initializer of ServiceLocator.favoriteLazy (kind 6). */
class FavoriteInitializer(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // Only LazyFactory (not built) reads ServiceLocator.favoriteLazy, as the argument of UniverseLogic, which is missing: it holds no value.
        6 -> Unit
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
