package app.task

import app.analytics.ListenerEvent

/** An event reporter of another version: only what DispatchRunnable kind 0 reads. Nothing creates it. */
abstract class EventReporter {
    abstract val listener: Listener

    abstract class Listener { abstract val owner: Owner }
    abstract class Owner { abstract val eventTracker: Tracker }
    abstract class Tracker {
        abstract fun currentEventTime(): Any?
        abstract fun dispatchEvent(time: Any?, id: Int, event: ListenerEvent)
    }
}
