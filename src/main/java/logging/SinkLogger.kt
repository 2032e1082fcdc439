package logging

import formatting.LogFormatter
import formatting.MessageFormatter
import sinks.LogSink

/** Writes each entry, formatted and with its hidden values masked, to every sink in [logs]. */
object SinkLogger {
    /**
     * Volatile so a replaced formatter is seen by every thread.
     */
    @Volatile
    var logger: LogFormatter = LogFormatter(MessageFormatter())
        private set
    val logs: ArrayList<LogSink> = ArrayList()

    @JvmStatic
    fun info(message: String, vararg args: Any?) { log(4, null, message, *args) }

    @JvmStatic
    fun log(messageLevel: Int, throwable: Throwable?, message: String?, vararg args: Any?) {
        // The message is built once, on the first sink that accepts it
        var formattedMessage: String? = null
        // With no sinks, nothing is formatted at all.
        logs.forEach { logVm ->
            if (messageLevel >= 0) {
                if (formattedMessage == null) {
                    // Read once so the formatter and the pattern come from the same instance.
                    val currentLogger = logger
                    val formatter = currentLogger.formatter
                    formattedMessage = if (message != null) {
                        // Values matched by the pattern are masked before logging
                        val hiddenMessage = try {
                            val expandedMessage = if (args.isEmpty()) message else String.format(message, *args)
                            // Group 1 of each match is kept and the rest of the match becomes
                            // [HIDDEN].
                            currentLogger.hiddenPattern.matcher(expandedMessage).replaceAll("\$1[HIDDEN]")
                        } catch (e: Exception) {
                            // If expanding or masking throws, the raw unexpanded template is used.
                            message
                        }
                        formatter.format(throwable, hiddenMessage)
                    } else {
                        formatter.format(throwable, null, *args)
                    }
                    // An empty result ends the whole call, so no sink logs it.
                    if (formattedMessage.isNullOrEmpty()) return
                }
                logVm.log(messageLevel, formattedMessage!!)
            }
        }
    }
}
