// Stand-in name: the Melsadex ad SDK's tracking.VisibilityCountDownHandler is countdown.VisibilityCountDownHandler.
package tracking

typealias VisibilityCountDownHandler = countdown.VisibilityCountDownHandler
