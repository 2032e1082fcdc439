package safety

/** A crash guard of another SDK version: only the two calls of the app.support merges. Declaration only. */
abstract class CrashGuard {
    companion object {
        @JvmStatic external fun isCrashing(owner: Class<*>): Boolean
        @JvmStatic external fun handle(owner: Class<*>, e: Throwable)
    }
}
