package app.listeners

/** A consent screen of another version (DispatchClickListener kind 0); nothing creates one. */
abstract class ConsentFragment {
    abstract val callback: (Any?) -> Unit
}
