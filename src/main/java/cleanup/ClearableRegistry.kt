package cleanup

/**
 * Things that hold state to drop when the process is torn down; MideZoApp.onTerminate clears each
 * entry and then empties the registry.
 */
object ClearableRegistry {
    interface Clearable {
        fun clear()
    }

    val entries: MutableList<Clearable> = java.util.concurrent.CopyOnWriteArrayList()
}
