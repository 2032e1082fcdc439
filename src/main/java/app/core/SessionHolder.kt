/*
 * Gives tracking.SessionHolder a second name inside the app.core package.
 */
package app.core

typealias SessionHolder = tracking.SessionHolder
