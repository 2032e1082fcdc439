package strings

/** A pending action of another version (DeferredRunnable kind 1); nothing creates one. */
abstract class PendingAction {
    companion object {
        @JvmStatic external fun execute(action: PendingAction)
    }
}
