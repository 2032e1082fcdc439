/*
 * Lets this package name tracking.SessionHolder simply as SessionHolder.
 */
package session

typealias SessionHolder = tracking.SessionHolder
