/*
 * Unchecked exception with a fixed message; it takes no arguments.
 */
package tv.melsadex.coil.request

class NullRequestDataException : RuntimeException("The request's data is null.")
