package sinks

/**
 * Receives each formatted entry that SinkLogger writes, with its android.util.Log priority.
 */
fun interface LogSink {
    fun log(priority: Int, message: String)
}
