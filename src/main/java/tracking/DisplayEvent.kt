package tracking

/** A display event of another version, as `app.callbacks.ValueFunction0` reads its tracker kind. Nothing in the app creates one. */
abstract class DisplayEvent {
    abstract fun tracker(): Enum<*>
}
