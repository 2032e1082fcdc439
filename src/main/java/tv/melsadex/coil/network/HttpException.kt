/*
 * Unchecked exception that carries only the message it is given.
 */
package tv.melsadex.coil.network

class HttpException(message: String) : RuntimeException(message)
