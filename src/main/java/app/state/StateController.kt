package app.state

/** A state controller of another version, as app.dispatch.PlayerRunnable kind 3 reaches it. Nothing in the app creates one. */
abstract class StateController {
    abstract fun setActive(active: Boolean)
}
