/*
 * Makes AnalyticsTracker another name for tracking.SessionHolder, one single type.
 */
package analytics

typealias AnalyticsTracker = tracking.SessionHolder
