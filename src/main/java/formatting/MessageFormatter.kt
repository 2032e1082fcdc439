package formatting

import android.util.Log

/**
 * Builds one log line: the message, then the throwable's stack trace on the lines below. With
 * neither a message nor a throwable the result is empty, and SinkLogger logs nothing.
 */
class MessageFormatter {
    fun format(throwable: Throwable?, message: String?, vararg args: Any?): String {
        val text = message ?: args.filterNotNull().joinToString(" ")
        if (throwable == null) return text
        val trace = Log.getStackTraceString(throwable)
        return if (text.isEmpty()) trace else "$text\n$trace"
    }
}
