/*
 * String codes naming why an ad load failed.
 */
package tv.melsadex.sdk.loader

object AdLoaderError {
    val NETWORK_ERROR = "networkError"
    val SERVER_ERROR = "serverError"
    val NOT_FILLED = "notFilled"
    val FRAUD = "fraud"
}
