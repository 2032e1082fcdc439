/*
 * Throws a DidomiException tagged INVALID_API_KEY when the API key does not match
 * RegexPatterns.uuid.
 */
package io.didomi.sdk

import io.didomi.sdk.events.ErrorType

internal fun DidomiInitializeParameters.validateApiKey() {
    if (!RegexPatterns.uuid.matches(apiKey)) {
        throw DidomiException("Invalid Didomi API key", ErrorType.INVALID_API_KEY)
    }
}
