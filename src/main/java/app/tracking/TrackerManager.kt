/*
 * TrackerManager names tracking.SessionHolder, the same type as SessionHolder here.
 */
package app.tracking

typealias TrackerManager = tracking.SessionHolder
