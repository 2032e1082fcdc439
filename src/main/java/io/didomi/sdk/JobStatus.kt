package io.didomi.sdk

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking

/**
 * This class is used to cancel a job
 * Set a job in it so it can be canceled at any moment
 * canceled is set to true when the job is canceled
 * signal is awaited when canceling while the job is still active
 */
internal class JobStatus {
    private var _canceled = false
    val isCanceled: Boolean
        get() = _canceled

    /**
     * Setting a job clears the cancel flag and swaps in a fresh channel, so a signal left over
     * from an earlier job is never consumed.
     */
    var job: Job? = null
        set(value) {
            field = value
            // Reset values
            this._canceled = false
            signal = Channel()
        }
    var signal = Channel<Unit>()
        private set

    /**
     * The channel has no buffer, so this is true only while cancel() is waiting in receive().
     */
    fun offerSignal(): Boolean {
        return signal.trySend(Unit).isSuccess
    }

    /**
     * Blocks the calling thread until the active job calls offerSignal().
     */
    fun cancel() {
        _canceled = true

        runBlocking {
            job?.let {
                if (it.isActive) {
                    signal.receive()
                }
            }
        }
    }
}
