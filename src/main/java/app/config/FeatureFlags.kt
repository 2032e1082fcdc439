package app.config

/**
 * The app's optional features. A feature is on when the system property `midezo.feature.<name>`
 * is "true"; none is by default.
 */
object FeatureFlags {
    fun isEnabled(name: String): Boolean = java.lang.Boolean.getBoolean("midezo.feature.$name")
}
