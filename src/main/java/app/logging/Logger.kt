/*
 * Declares a leveled logging contract in which only error and exception carry an optional
 * throwable.
 */
package app.logging

interface Logger {
    fun info(message: String?)
    fun warn(message: String?)
    fun error(message: String?, error: Throwable?)
    fun exception(message: String, throwable: Throwable?)
    fun debug(message: String?)
}
