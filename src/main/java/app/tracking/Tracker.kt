/*
 * Gives tracking.Tracker a second name in the app.tracking package.
 */
package app.tracking

typealias Tracker = tracking.Tracker
