package logging

import app.logging.LoggerProvider

/** The app's logger, as the shared (kmm) code reaches it. */
fun getLogger(): app.logging.Logger = LoggerProvider.logger

/** Short forms of the app's logger, used by the shared code's mappers. */
object Logger {
    fun d(message: String, cause: Throwable? = null) {
        if (cause == null) LoggerProvider.logger.debug(message) else LoggerProvider.logger.debug("$message: $cause")
    }

    fun w(message: String) = LoggerProvider.logger.warn(message)

    fun e(message: String, error: Throwable?) = LoggerProvider.logger.error(message, error)

    /** A message, as an error when it comes with one. */
    fun log(message: String, error: Throwable?) {
        if (error == null) LoggerProvider.logger.info(message) else LoggerProvider.logger.error(message, error)
    }
}

/** The same logger under the names `e` and `warn`. */
object Log {
    fun e(message: String, error: Throwable?) = Logger.e(message, error)

    fun warn(message: String) = Logger.w(message)
}
