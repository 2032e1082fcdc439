package io.fenteno.managers

/**
 * Keeps the latest SDK log lines in memory, whatever the log level, for a diagnostic report.
 */
internal object PLYDiagnosticManager {
    private const val MAX_LOGS = 500

    private val logs = ArrayDeque<String>()

    @Synchronized
    fun addLog(message: String) {
        if (logs.size >= MAX_LOGS) logs.removeFirst()
        logs.addLast(message)
    }

    @Synchronized
    fun logs(): List<String> = logs.toList()
}
