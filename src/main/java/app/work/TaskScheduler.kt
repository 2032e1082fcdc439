package app.work

/** A task scheduler of another version, as app.dispatch.PlayerRunnable kind 1 reaches it. Nothing in the app creates one. */
abstract class TaskScheduler {
    abstract val dispatcher: Dispatcher

    abstract class Dispatcher { abstract fun dispatch(task: Runnable) }
}
