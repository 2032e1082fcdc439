/*
 * Makes Session another name for tracking.SessionHolder, the same type as AnalyticsTracker.
 */
package analytics

typealias Session = tracking.SessionHolder
