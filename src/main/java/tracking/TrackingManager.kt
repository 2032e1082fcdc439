package tracking

/** A tracking manager of another SDK version: only what ResourceFileAdapter's feature answer calls. Nothing creates it. */
abstract class TrackingManager {
    abstract fun initialize()

    companion object {
        var enabled: Boolean = false
        lateinit var INSTANCE: TrackingManager
    }
}
