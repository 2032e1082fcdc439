/*
 * Fans each log message out to a diagnostics manager, a remote sender, a bounded in-memory text
 * buffer, Android logcat and registered PLYLogging listeners. Each of d, i, w and e first hands
 * the message to PLYDiagnosticManager, then to saveLog, and only then checks Fenteno.logLevel
 * before writing to logcat under TAG and notifying every listener in loggers. log picks one of
 * those four by level, defaulting to ERROR, while internalLog uses TAG_INTERNE and skips the
 * buffer and listeners.
 */
package io.fenteno.ext

import android.util.Log
import io.fenteno.ext.LogLevel.DEBUG
import io.fenteno.ext.LogLevel.ERROR
import io.fenteno.ext.LogLevel.INFO
import io.fenteno.ext.LogLevel.WARN
import io.fenteno.managers.PLYDiagnosticManager
import io.fenteno.network.PLYLoggerManager
import java.util.Date

object PLYLogger {
    const val TAG = "Fenteno"
    const val TAG_INTERNE = "PLY"
    /**
     * Fixed to false, so internalLog never reaches logcat and only feeds PLYDiagnosticManager.
     */
    private fun isDebug(): Boolean {
        return false
    }

    private fun recordLogs(): Boolean {
        return Fenteno.recordLogs
    }

    /**
     * Runs before the level filter in d/i/w/e, so a message is sent and stored whenever recordLogs
     * is on, whatever Fenteno.logLevel is.
     */
    private fun saveLog(message: String, throwable: Throwable?, logLevel: LogLevel) {
        if (!recordLogs()) return
        PLYLoggerManager.sendLogs(logLevel, message, throwable)
        // Drops the oldest entry before adding, so the buffer peaks at 201 entries: at size 201
        // one is removed and one added.
        if (logs.size > 200) {
            logs.removeAt(0)
        }
        // Stored as "LEVEL: message", then a newline and the throwable's message, or an empty line
        // when there is none.
        logs.add("%1\$s: %2\$s\n%3\$s".format(logLevel.name, message, throwable?.message ?: ""))
    }

    fun d(message: String, throwable: Throwable? = null) {
        PLYDiagnosticManager.addLog(message)
        saveLog(message, throwable, DEBUG)
        // A message passes when the configured level's ordinal is not above DEBUG's; w, i and e
        // apply the same test with their own level.
        if (Fenteno.logLevel.ordinal <= DEBUG.ordinal) {
            Log.d(TAG, message, throwable)
            loggers.forEach {
                it.messageLogged(PLYMessage(message, DEBUG, Date(), throwable))
            }
        }
    }

    fun w(message: String, throwable: Throwable? = null) {
        PLYDiagnosticManager.addLog(message)
        saveLog(message, throwable, WARN)
        if (Fenteno.logLevel.ordinal <= WARN.ordinal) {
            Log.w(TAG, message, throwable)
            loggers.forEach {
                it.messageLogged(PLYMessage(message, WARN, Date(), throwable))
            }
        }
    }

    fun i(message: String, throwable: Throwable? = null) {
        PLYDiagnosticManager.addLog(message)
        saveLog(message, throwable, INFO)
        if (Fenteno.logLevel.ordinal <= INFO.ordinal) {
            Log.i(TAG, message, throwable)
            loggers.forEach {
                it.messageLogged(PLYMessage(message, INFO, Date(), throwable))
            }
        }
    }

    fun e(message: String, throwable: Throwable? = null) {
        PLYDiagnosticManager.addLog(message)
        saveLog(message, throwable, ERROR)
        if (Fenteno.logLevel.ordinal <= ERROR.ordinal) {
            Log.e(TAG, message, throwable)
            loggers.forEach {
                it.messageLogged(PLYMessage(message, ERROR, Date(), throwable))
            }
        }
    }

    fun internalLog(
        message: String,
        throwable: Throwable? = null,
        level: LogLevel = DEBUG
    ) {
        PLYDiagnosticManager.addLog(message)
        if (!isDebug()) return
        when (level) {
            DEBUG -> Log.d(TAG_INTERNE, message, throwable)
            INFO -> Log.i(TAG_INTERNE, message, throwable)
            WARN -> Log.w(TAG_INTERNE, message, throwable)
            ERROR -> Log.e(TAG_INTERNE, message, throwable)
        }
    }

    fun log(
        message: String,
        throwable: Throwable? = null,
        logLevel: LogLevel = ERROR
    ) {
        when (logLevel) {
            DEBUG -> d(message, throwable)
            INFO -> i(message, throwable)
            WARN -> w(message, throwable)
            ERROR -> e(message, throwable)
        }
    }

    internal val logs = mutableListOf<String>()
    /**
     * Listeners are called in list order, and each gets a new PLYMessage stamped with the current
     * time.
     */
    internal val loggers = mutableListOf<PLYLogging>()
}
