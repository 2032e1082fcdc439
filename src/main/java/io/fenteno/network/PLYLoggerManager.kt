package io.fenteno.network

import io.fenteno.ext.LogLevel

/**
 * Accepts any level, message and null throwable, and keeps nothing.
 */
object PLYLoggerManager {

    // Intentionally a no-op: logs are not sent anywhere.
    fun sendLogs(logLevel: LogLevel, message: String, throwable: Throwable?) {
    }
}
