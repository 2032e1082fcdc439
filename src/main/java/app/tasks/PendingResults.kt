package app.tasks

import providers.ResultSource

/** A result holder of another version: only the lists app.tasks.TaskRunnable fills. Nothing creates it. */
abstract class PendingResults {
    abstract val results: MutableSet<Any?>?
    abstract val pending: MutableSet<ResultSource>
}
