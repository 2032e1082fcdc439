package logging

import app.logging.LoggerProvider

/** Short log calls of the DTOs, written to the app's logger. */
object Log {
    fun e(message: String, error: Throwable?) = LoggerProvider.logger.error(message, error)
}

/** Short log calls of the DTOs, written to the app's logger. */
object Logger {
    fun w(message: String) = LoggerProvider.logger.warn(message)
}
