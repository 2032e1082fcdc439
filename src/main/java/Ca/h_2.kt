package Ca

/** The initializer of ServiceLocator.consentLazy2 (kind 6). */
class h_2(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // Nothing reads ServiceLocator.consentLazy2 and what it held is not known, so it holds no value.
        6 -> Unit
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
