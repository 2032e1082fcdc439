package io.fenteno.ext

import java.util.Date

/**
 * Message passed to registered loggers
 *
 * @property message logged message
 * @property logLevel log level
 * @property date Date of the event
 * @property throwable Error thrown
 */
data class PLYMessage(
    val message: String,
    val logLevel: LogLevel,
    val date: Date,
    val throwable: Throwable? = null
)
