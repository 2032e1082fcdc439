package app.work

import com.google.common.util.concurrent.SettableFuture

/** A work runner of another version: only the job's future, which app.task.DispatchRunnable kind 1 settles. Nothing creates it. */
abstract class WorkRunner {
    abstract class Job { abstract val owner: SettableFuture<Any?> }
}
