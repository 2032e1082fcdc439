package A8

/** The initializer of ServiceLocator.purchaseLazy (kind 6). */
class b_2(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // Only MenuViewModel (not built) reads ServiceLocator.purchaseLazy, as the MenuManager of its MenuController; MenuManager is not built, so it holds no value.
        6 -> Unit
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
