/*
 * Lets code in package log use the logging.Logger object under the name Logger.
 */
package log

typealias Logger = logging.Logger
