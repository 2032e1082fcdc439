package sdk.indexing

/** The indexing session check of another version, as app.dispatch.ConsentRunnable kind 1 runs it. Nothing in the app creates one. */
abstract class SessionChecker {
    abstract fun checkSession()
}
