/*
 * Lets app.common code refer to the deeplink package's ErrorDialogs as ErrorDisplay.
 */
package app.common

typealias ErrorDisplay = app.deeplink.ErrorDialogs
