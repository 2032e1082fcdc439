package di

/** The initializer of ServiceLocator.imageLazy (kind 2). */
class ImageInitializer(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // Only LazyFactory (not built) reads ServiceLocator.imageLazy, as the argument of StoryRepositoryImpl, which is missing: it holds no value.
        2 -> Unit
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
