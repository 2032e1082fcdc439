/*
 * Exception carrying an SDK error message and ErrorType, convertible back into an ErrorEvent.
 */
package io.didomi.sdk

import io.didomi.sdk.events.ErrorEvent
import io.didomi.sdk.events.ErrorType

internal class DidomiException(
    private val errorMessage: String,
    private val type: ErrorType,
    cause: Exception? = null
) : Exception("Didomi Error : $errorMessage", cause) {

    /**
     * Uses the raw message, without the prefix added to the exception text.
     */
    fun toErrorEvent() = ErrorEvent(errorMessage, type)
}
