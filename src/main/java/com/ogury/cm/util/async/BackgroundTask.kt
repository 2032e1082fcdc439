/*
 * Runs a value-producing action on the shared background pool, and can hand its result to a
 * callback.
 */
package com.ogury.cm.util.async

class BackgroundTask<T> (private var action: () -> T) {

    fun execute() {
        Schedulers.background().execute {
            action()
        }
    }

    fun execute(callback: (T) -> Unit) {
        Schedulers.background().execute {
            val value = action()

            // The callback is posted to the main thread only after the action returns, so if the
            // action throws, the callback never runs.
            Schedulers.mainThread().execute {
                callback(value)
            }
        }
    }

}
