package di

/** The initializer of ServiceLocator.articlesLazy (kind 3). */
class ArticlesInitializer(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // Nothing reads ServiceLocator.articlesLazy and what it held is not known, so it holds no value.
        3 -> Unit
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
