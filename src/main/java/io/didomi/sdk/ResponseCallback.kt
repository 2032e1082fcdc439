/*
 * Receives a string response through a success method or a failure method.
 */
package io.didomi.sdk

internal interface ResponseCallback : BaseCallback {

    fun onResponseSuccess(response: String)

    fun onResponseFailure(response: String)
}
