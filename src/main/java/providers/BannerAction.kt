package providers

/** A banner's action, by [kind]: 3 = OK, which only closes the banner. */
class BannerAction(private val kind: Int) : () -> Unit {
    override fun invoke() = when (kind) {
        3 -> Unit
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
