/*
 * Holds one replaceable, process-wide logger that defaults to a private implementation printing
 * every level to standard output.
 */
package app.logging

object LoggerProvider {
    /**
     * Reassigning this changes the logger for every later read.
     */
    var logger: Logger = ConsoleLogger()
    private class ConsoleLogger : Logger {
        override fun info(message: String?) {
            println(message)
        }
        override fun warn(message: String?) {
            println(message)
        }
        override fun error(message: String?, error: Throwable?) {
            // Prints message, colon, throwable, so nulls appear as "null".
            println("$message: $error")
        }
        override fun exception(message: String, throwable: Throwable?) {
            println("$message: $throwable")
        }
        override fun debug(message: String?) {
            println(message)
        }
    }
}
