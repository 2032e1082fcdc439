package app.common

/**
 * Shared [ViewModelFactory] instance.
 */
object ViewModelFactories {
    /**
     * There is one instance app-wide, so its cache of created ViewModels is shared by every user
     * of it.
     */
    val factory: ViewModelFactory = ViewModelFactory()
}
