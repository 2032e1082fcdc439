package tasks

/** A scheduled task of another SDK version (kind 0 is MultiRegistrarAdapter's); declaration only. */
class ScheduledTask(val kind: Int) : Runnable { external override fun run() }
