package task

import android.os.Handler
import android.os.Looper

/** Runs [task] on the main thread every [periodMillis] between [start] and [stop]. */
class PeriodicalTask(private val periodMillis: Long = 250L, private val task: () -> Unit) {
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            task()
            handler.postDelayed(this, periodMillis)
        }
    }

    fun start() {
        stop()
        handler.post(tick)
    }

    fun stop() = handler.removeCallbacks(tick)
}
