/*
 * Runs one of three actions chosen by kind, casting target and argument to the types that action
 * needs. Kind 0 dispatches event 1013, kind 1 runs a Runnable, and any other kind reports a failed
 * ad.
 */
package app.task

import app.analytics.ListenerEvent
import app.work.WorkRunner
import tv.melsadex.sdk.InReadAdBaseListener

class DispatchRunnable(
    private val kind: Int, private val target: Any?, private val argument: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            0 ->{
        with((target as EventReporter)) {
            val tracker = listener.owner.eventTracker
            tracker.dispatchEvent(tracker.currentEventTime(), 1013, ListenerEvent())
        }

            }
            1 -> {
        with((target as Runnable)) {
            val outerScope = (argument as WorkRunner.Job).owner
            // The job's owner is set to null on success. If the Runnable throws an Exception, the
            // owner gets that exception instead.
            try {
                this.run()
                outerScope.set(null)
            } catch (e: Exception) {
                outerScope.setException(e)
            }
        }
            }
            else ->{
        with((target as InReadAdBaseListener<*>)) {
            onFailToReceiveAd(argument as String)
        }

            }
        }
    }
}
