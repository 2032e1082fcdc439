package app.log

import logging.Logger

/**
 * Forwards each message unchanged to Logger.log, with no filtering.
 */
class LogMessageSink :
    LogSink.Listener {
    override fun log(message: String) {
        Logger.log(message)
    }
}
