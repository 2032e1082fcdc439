package app.tracking

/** A counter of pending work of another version, as ViewRunnable kind 2 lowers it. Nothing in the app creates one. */
abstract class PendingCounter {
    abstract var pendingCount: Int
}
