/*
 * Gives tracking.SessionHolder a second name inside the app.common package.
 */
package app.common

typealias SessionHolder = tracking.SessionHolder
