/*
 * Lets code in package common use app.deeplink.ErrorDialogs under the name ErrorDialogs.
 */
package common

typealias ErrorDialogs = app.deeplink.ErrorDialogs
