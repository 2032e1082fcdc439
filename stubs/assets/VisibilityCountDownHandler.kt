// Stand-in name: the Melsadex ad SDK's assets.VisibilityCountDownHandler is countdown.VisibilityCountDownHandler.
package assets

typealias VisibilityCountDownHandler = countdown.VisibilityCountDownHandler
