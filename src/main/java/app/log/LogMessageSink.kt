/*
 * Forwards each sink message to Logger.log, ignoring its priority.
 */
package app.log

import logging.Logger
import sinks.LogSink

class LogMessageSink : LogSink {
    override fun log(priority: Int, message: String) {
        Logger.log(message, null)
    }
}
