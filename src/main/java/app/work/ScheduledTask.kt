package app.work

/** The scheduler's task of another version (app.dispatch.PlayerRunnable kind 1); its body is not in the tree. */
class ScheduledTask(val scheduler: TaskScheduler) : Runnable {
    external override fun run()
}
