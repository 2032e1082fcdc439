// Stand-in for the Melsadex ad SDK's performance logger (perf.PerfRemoteLogger, not in the tree):
// a plain one that writes each performance mark, with the time since the logger was made, to the log.
package perf

import android.os.SystemClock
import tv.melsadex.sdk.utils.logger.MelsadexLog

class PerfRemoteLogger {
    private val start = SystemClock.elapsedRealtime()

    fun log(key: String) {
        MelsadexLog.d("PerfRemoteLogger", "$key after ${SystemClock.elapsedRealtime() - start} ms")
    }
}
