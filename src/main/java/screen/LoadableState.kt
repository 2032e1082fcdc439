package screen

/** A value being loaded: [loading] while a request runs, and the [data] known so far. */
data class LoadableState<out T>(val loading: Boolean = false, val data: T? = null) {
    /** The menu's name for [data]. */
    val sections: T? get() = data

    companion object {
        val INITIAL = LoadableState<Nothing>()
    }
}
