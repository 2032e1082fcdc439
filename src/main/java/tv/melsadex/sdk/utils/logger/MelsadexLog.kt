package tv.melsadex.sdk.utils.logger

import android.util.Log

/**
 * The SDK's log lines, on the Android log.
 */
internal object MelsadexLog {
    private const val PREFIX = "Melsadex."

    fun v(tag: String, message: String) { Log.v(PREFIX + tag, message) }

    fun d(tag: String, message: String) { Log.d(PREFIX + tag, message) }

    /** Writes a message longer than one log line in chunks. */
    fun longD(tag: String, message: String) {
        message.chunked(4000).forEach { Log.d(PREFIX + tag, it) }
    }

    fun i(tag: String, message: String) { Log.i(PREFIX + tag, message) }

    fun w(tag: String, message: String, throwable: Throwable? = null) { Log.w(PREFIX + tag, message, throwable) }

    fun e(tag: String, message: String, throwable: Throwable? = null) { Log.e(PREFIX + tag, message, throwable) }

    fun wtf(tag: String, message: String) { Log.wtf(PREFIX + tag, message) }
}
