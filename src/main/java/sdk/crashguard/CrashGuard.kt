package sdk.crashguard

/** The crash guard of another version's SDK layer, as app.dispatch.ConsentRunnable calls it. Its body is not in the tree. */
abstract class CrashGuard {
    companion object {
        @JvmStatic external fun isDisabled(owner: Class<*>): Boolean
        @JvmStatic external fun handleThrowable(owner: Class<*>, error: Throwable)
    }
}
