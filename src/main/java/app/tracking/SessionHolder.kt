/*
 * Gives tracking.SessionHolder a second name in app.tracking.
 */
package app.tracking

typealias SessionHolder = tracking.SessionHolder
