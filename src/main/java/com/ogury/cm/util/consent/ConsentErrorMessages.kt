/*
 * Human-readable error texts, grouped by cause: JSON decoding and network failures, a missing
 * consent configuration, absent fields in the parsed JSON, and display problems such as a
 * backgrounded app, WebView creation or destruction, consent not received, or unsupported
 * FairChoice.
 */
package com.ogury.cm.util.consent

object ConsentErrorMessages {
    const val JSON_NOT_VALID = "Json not valid"
    const val JSON_RESPONSE_IS_NULL = "Json response is null"
    const val DECODED_JSON_IS_NULL = "Decoded Json is null"
    const val NO_INTERNET = "No internet connection"
    const val TIMEOUT_ERROR = "Timeout error"

    const val MISSING_CONFIGURATION = "Missing consent configuration"

    const val NO_SDK_OR_FRAMEWORKS = "No sdk part of Json or field frameworks inside sdk"
    const val NO_CONFIG_FIELD = "No config field"
    const val NO_FORM_FIELD = "No form filed"
    const val NO_SECURE_TOKEN = "No secureToken filed"

    const val APP_IN_BACKGROUND = "App in background"
    const val CANNOT_CRATE_WEB_VIEW = "Cannot create WebView"
    const val CONSENT_NOT_RECEIVED = "Consent not received"
    const val WEBVIEW_DESTROYED = "Cached webview has been destroyed"
    const val FAIR_CHOICE_NOT_SUPPORTED =
        "This SDK implementation does not support FairChoice, but your asset has FairChoice enabled"
}
