package consentflow

/**
 * The consent flow's callback: kind 1 on the Application hands each consent change to the app's
 * consent listeners.
 */
typealias ConsentCallback = app.ui.wrappers.SafeResultHandler
