/*
 * Gives tracking.SessionHolder a second name in the app.session package.
 */
package app.session

typealias SessionHolder = tracking.SessionHolder
