/*
 * Logs elapsed wall-clock time at verbose level: start resets both marks, and each measure logs
 * the gap since the previous measure and since start, then moves the last mark forward.
 */
package io.didomi.sdk

object TimeMeasure {
    private var startTimeMillis: Long = 0
    private var lastMeasureMillis: Long = 0

    fun start(message: String = "Starting time measure") {
        startTimeMillis = System.currentTimeMillis()
        lastMeasureMillis = startTimeMillis
        Log.v("TIME MEASUREMENT - $message")
    }

    fun measure(message: String) {
        val curTimeMillis = System.currentTimeMillis()
        val lapseSinceLast = curTimeMillis - lastMeasureMillis
        val lapseSinceStart = curTimeMillis - startTimeMillis
        Log.v(
            "TIME MEASUREMENT - ${lapseSinceLast}ms since last measure - ${lapseSinceStart}ms since start -- Log : $message"
        )
        lastMeasureMillis = curTimeMillis
    }
}
