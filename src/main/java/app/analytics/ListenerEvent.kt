package app.analytics

/** A listener event of another version that app.task.DispatchRunnable kind 0 hands to its tracker. */
class ListenerEvent
