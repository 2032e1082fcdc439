// Stand-in for the consent SDK's public io.didomi.sdk.events.ErrorEvent and ErrorType (not in the
// tree): an error the SDK reports, with its kind.
package io.didomi.sdk.events

class ErrorEvent(val errorMessage: String, val errorType: ErrorType) : Event()

enum class ErrorType {
    INVALID_API_KEY,
    NULL_PROPERTY,
    CONFIG_FILE_ERROR,
    WEB_SDK_ERROR,
    ERROR_LOADING_UI_RESOURCE,
}
