/*
 * Tracking is likewise just another name for tracking.SessionHolder.
 */
package app.tracking

typealias Tracking = tracking.SessionHolder
