package features

/** The profile's badge evaluation; no badge feature is configured, so it is always off. */
object ViewStateHelper {
    fun evaluate(): Boolean = false
}
