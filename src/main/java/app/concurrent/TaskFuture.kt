package app.concurrent

/** A future of another version: only what the runnables of app.callback call. Nothing creates it. */
abstract class TaskFuture {
    abstract fun complete(value: Any?)
    abstract fun fail(e: Exception)

    abstract class Runner { abstract val outer: TaskFuture }
}
